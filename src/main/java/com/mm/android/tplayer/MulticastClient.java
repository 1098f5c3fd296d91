package com.mm.android.tplayer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;

/**
 * UDP client of the LAN device search. send puts a datagram to s_strGroup:s_nPort (a multicast
 * group, or any address a test points it at); the devices answer to the sender's address and
 * port, and every datagram received there goes to the listener. The socket and its receive thread
 * are opened by the first send.
 */
public class MulticastClient {
	/**
	 * Read at each send, so a change applies to the next datagram. Only the group of the first
	 * send is joined.
	 */
	public static String s_strGroup = "239.255.20.1";
	public static int s_nPort = 20001;

	private MulticastListener m_listener = null;
	private MulticastSocket m_socket = null;

	public void setListener(MulticastListener listener) {
		m_listener = listener;
	}

	/** Returns 0 when the datagram was sent, -1 otherwise. */
	public synchronized int send(byte[] data) {
		try {
			InetAddress group = InetAddress.getByName(s_strGroup);
			if (m_socket == null) {
				// A MulticastSocket made with no port binds a free one, and the answers come back
				// to that port.
				m_socket = open(group);
			}
			m_socket.send(new DatagramPacket(data, data.length, group, s_nPort));
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	private MulticastSocket open(InetAddress group) throws IOException {
		final MulticastSocket socket = new MulticastSocket();
		if (group.isMulticastAddress()) {
			// joinGroup throws for an address that is not multicast, so a unicast target is not
			// joined.
			socket.joinGroup(group);
		}
		Thread receiver = new Thread("MulticastClient") {
			@Override
			public void run() {
				// Big enough for the largest UDP datagram.
				byte[] buffer = new byte[64 * 1024];
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				while (true) {
					try {
						// receive shrinks the length to the last datagram, so without this reset a
						// longer datagram would be cut short.
						packet.setLength(buffer.length);
						socket.receive(packet);
					} catch (IOException e) {
						// The thread ends at the first receive error.
						return;
					}
					// Read once, so the check and the call use the same listener.
					MulticastListener listener = m_listener;
					if (listener != null) {
						// Copied because the next receive overwrites buffer.
						listener.onData(Arrays.copyOf(buffer, packet.getLength()), packet.getLength());
					}
				}
			}
		};
		// The thread does not keep the process alive.
		receiver.setDaemon(true);
		receiver.start();
		return socket;
	}
}
