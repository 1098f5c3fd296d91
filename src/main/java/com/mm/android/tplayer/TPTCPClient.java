package com.mm.android.tplayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP client. connect starts a reader thread that hands the received bytes to the listener and
 * keeps the unconsumed tail in front of the next read. heartbeat writes the keep-alive packet. A
 * connection that breaks (end of stream, read or write error) is reported with onDisconnect when
 * disconnect detection is on, or connected again (onReconnect) when reconnection is on; close
 * ends it without a report.
 */
public class TPTCPClient {
	/** Larger than the biggest media packet: a packet longer than the buffer is dropped. */
	private static final int RECV_BUFFER_SIZE = 1024 * 1024;

	/**
	 * Writes take their own lock, so a blocked write does not hold up close or onBroken, which
	 * lock this. Closing the socket then ends that write.
	 */
	private final Object m_writeLock = new Object();
	private ITPListener m_listener = null;
	private Socket m_socket = null;
	private String m_strIp = null;
	private int m_nPort = 0;
	private int m_nTimeout = 0;
	/**
	 * Set from caller threads and read by heartbeat and the reader thread.
	 */
	private volatile byte[] m_keepLiveBuf = null;
	private volatile boolean m_bDetectDisconnect = false;
	private volatile boolean m_bReconnect = false;

	public void setListener(ITPListener listener) {
		m_listener = listener;
	}

	/** Returns 0 when connected, -1 when the connection failed or took longer than nTimeout ms. */
	public int connect(String strIp, int nPort, int nTimeout) {
		final Socket socket = new Socket();
		try {
			// nTimeout is in ms; 0 waits with no limit.
			socket.connect(new InetSocketAddress(strIp, nPort), nTimeout);
			// Small command packets go out at once instead of waiting to be merged.
			socket.setTcpNoDelay(true);
		} catch (IOException e) {
			// Nothing has been stored yet and no thread is started, so only the half-made socket
			// needs closing.
			closeSocket(socket);
			return -1;
		}
		// Stored under the lock because onBroken compares m_socket with its own socket.
		synchronized (this) {
			m_strIp = strIp;
			m_nPort = nPort;
			m_nTimeout = nTimeout;
			m_socket = socket;
		}
		Thread reader = new Thread("TPTCPClient " + strIp + ":" + nPort) {
			@Override
			public void run() {
				// Each reader keeps the socket it was started with, so a reader whose connection
				// was replaced ends without a report.
				read(socket);
			}
		};
		reader.setDaemon(true);
		reader.start();
		return 0;
	}

	/** Returns 0 when the whole packet was written, -1 when not connected or the write failed. */
	public int write(int nId, byte[] data) {
		Socket socket;
		synchronized (this) {
			socket = m_socket;
		}
		if (socket == null || data == null) {
			return -1;
		}
		try {
			synchronized (m_writeLock) {
				OutputStream out = socket.getOutputStream();
				// The whole packet is written under the lock, so packets from different threads
				// never interleave.
				out.write(data);
				out.flush();
			}
			return 0;
		} catch (IOException e) {
			// The reader sees the closed socket and reports the broken connection.
			closeSocket(socket);
			return -1;
		}
	}

	public void close() {
		Socket socket;
		synchronized (this) {
			socket = m_socket;
			// Cleared first, so the reader's onBroken sees a different socket and reports nothing.
			m_socket = null;
		}
		closeSocket(socket);
	}

	public void heartbeat() {
		byte[] keepLive = m_keepLiveBuf;
		if (keepLive != null) {
			// The result is not checked: a failed write closes the socket, and the reader then
			// reports it.
			write(0, keepLive);
		}
	}

	public void setKeepLiveBuf(byte[] buf) {
		m_keepLiveBuf = buf;
	}

	public void setDetectDisconnect(boolean bDetect) {
		m_bDetectDisconnect = bDetect;
	}

	public void setReconnectEnable(boolean bReconnect) {
		m_bReconnect = bReconnect;
	}

	private void read(Socket socket) {
		byte[] buffer = new byte[RECV_BUFFER_SIZE];
		int nLen = 0;
		try {
			InputStream in = socket.getInputStream();
			int nRead;
			// New bytes go after the tail kept from the last call. The loop ends at end of stream,
			// when read returns -1.
			while ((nRead = in.read(buffer, nLen, buffer.length - nLen)) > 0) {
				nLen += nRead;
				// Example: nLen 100 and onData returns 30, so bytes 70..99 move to 0..29 and the
				// next read appends at 30. With no listener, nothing is kept.
				int nRest = (m_listener != null) ? m_listener.onData(0, buffer, nLen) : 0;
				System.arraycopy(buffer, nLen - nRest, buffer, 0, nRest);
				nLen = nRest;
			}
		} catch (IOException e) {
			// a broken connection, handled below
		} finally {
			// End of stream, a read error and close all pass through here exactly once per reader.
			onBroken(socket);
		}
	}

	private void onBroken(Socket socket) {
		synchronized (this) {
			if (m_socket != socket) {
				// closed on purpose, or already replaced by a new connection
				return;
			}
			// Cleared under the lock, so a broken connection is handled only once.
			m_socket = null;
		}
		closeSocket(socket);
		if (m_listener == null) {
			return;
		}
		// Reconnects with the address and timeout of the last connect. A new reader takes over and
		// this thread ends. If reconnecting fails and detection is off, nothing is reported.
		if (m_bReconnect && connect(m_strIp, m_nPort, m_nTimeout) == 0) {
			m_listener.onReconnect(0);
		} else if (m_bDetectDisconnect) {
			m_listener.onDisconnect(0);
		}
	}

	private static void closeSocket(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
