/*
 * Receives a TCP byte stream from the device and splits it into packets, each a 32-byte header
 * plus the body length stored little-endian at header byte 4. Each complete packet first goes
 * through dealSpecialPacket, which records registration results in m_registerAck and wakes threads
 * waiting on m_registerEvent, then goes to the shared COperateData. onData returns the number of
 * bytes left unconsumed at the end of the buffer. connectWithRetry opens the connection, and a
 * disconnect is forwarded to the owning CDevice.
 */
package com.mm.android.avnetsdk.module.device;

import android.util.Log;

import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.protocolstack.ProtocolDefine;
import com.mm.android.avnetsdk.utilty.Event;
import com.mm.android.avnetsdk.utilty.ParseVersionSix;
import com.mm.android.tplayer.ITPListener;
import com.mm.android.tplayer.TPTCPClient;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CTcpSocket extends TPTCPClient implements ITPListener {
	private COperateData m_operateData = null;
	/**
	 * Signalled when a sub-connection registration reply arrives; waiters read the outcome from
	 * m_registerAck.
	 */
	public Event m_registerEvent = new Event(false);
	/**
	 * Byte 9 receives the login reply's byte 9. Byte 8 gets 0 when the AckSubChannel FaultCode is
	 * OK, and 1 otherwise.
	 */
	public byte[] m_registerAck = new byte[64];
	public int m_nRegisterLen = 0;
	public int m_connectID = 0;
	public CDevice m_device = null;

	public CTcpSocket() {
		super.setListener(this);
	}

	public CDevice getDevice() {
		return m_device;
	}
	
	public void setDevice(CDevice device) {
		this.m_device = device;
	}
	public int getConnectID() {
		return m_connectID;
	}

	public void setConnectID(int nConnectID) {
		this.m_connectID = nConnectID;
	}

	public void setOperateData(COperateData operateData) {
		m_operateData = operateData;
	}

	@Override
	public int onData(int nConnId, byte[] buffer, int nLen) {
		int nUnDealLen = nLen;
		int nDealLen = 0;
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		while (nUnDealLen >= 32) {
			byteBuffer.position(nDealLen);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// Example: a body length of 100 gives a 132-byte packet. With 200 bytes received, one
			// packet is handled and the loop retries at index 132 with 68 bytes left.
			int nPacketLen = byteBuffer.getInt(nDealLen + 4) + 32;
			// A negative or oversized length makes the whole buffer unusable, so it is dropped and
			// 0 is reported.
			if (nPacketLen < 32 || nPacketLen > buffer.length) {
				Log.d("channel", "totalLen " + nPacketLen);
				nUnDealLen = 0;
				break;
			} else if (nUnDealLen >= nPacketLen) {
				// 登陆请求和登陆回应单独处理
				dealSpecialPacket(buffer,nDealLen,nPacketLen);

				// 透传数据处理
				if (m_operateData != null) {
					m_operateData.processPacket(buffer,nDealLen,nPacketLen);
				}

				nDealLen = nDealLen + nPacketLen;
				nUnDealLen = nLen - nDealLen;
			} else {

				// The packet is incomplete, so the loop stops and its bytes remain in the
				// unconsumed count.
				break;
			}

		}
		return nUnDealLen;
	}

	private void dealSpecialPacket(byte[] pbuf,int offset,int nLen){
		if ((byte) 0xb0 == pbuf[offset] && nLen == 32) {
			m_registerAck[9] = pbuf[offset + 9];
		} else if (ProtocolDefine.CMD_SUBCONN_REG == pbuf[offset] && nLen < 64) {
			synchronized (m_registerEvent) {
				m_registerEvent.setEvent();
				m_registerEvent.notify();
			}
		} else if((byte) 0xf4 == pbuf[offset] && nLen >32){
			String strContent = null;
			try {
				strContent = new String(pbuf, offset, nLen, "ISO-8859-1");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (strContent.indexOf("Dahua.Device.Network.ControlConnection.AckSubChannel") != -1) {
				// Parsed results are stored under this socket's hash code, so each socket reads
				// only its own key/value map.
				ParseVersionSix.getInstance().Parse(this.hashCode(), strContent);
				String result = (String) ParseVersionSix.getInstance()
						.getKeyVaule(this.hashCode()).get("FaultCode");
				if (result != null && result.equals("OK")) {
					m_registerAck[8] = 0;
				} else {
					m_registerAck[8] = 1;
				}
				synchronized (m_registerEvent) {
					m_registerEvent.setEvent();
					m_registerEvent.notify();
				}
			}
		}
	}
	@Override
	public int onSendDataAck(int nConnId, int nId) {
		return 0;
	}

	@Override
	public int onDisconnect(int nConnId) {
		if(m_device != null){
			m_device.onDisConnect();
		}
		return 0;
	}

	@Override
	public int onReconnect(int nConnId) {
		return 0;
	}

	public static CTcpSocket connectWithRetry(String strDevIp, int nPort, int nTryCount, int nSpanTime) {
		CTcpSocket tcpSocket = new CTcpSocket();
		// Tries up to nTryCount times and sleeps nSpanTime milliseconds after each failed attempt.
		// Example: with 3 tries that all fail the count reaches 0 and null is returned; success on
		// the second try returns the socket. A count of 0 also gives null.
		while (nTryCount > 0) {
			int nRet = tcpSocket.connect(strDevIp, nPort, CManager.instance().getNetWorkParam().nConnTime);
			if (nRet < 0) {
				try {
					Thread.sleep(nSpanTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				break;
			}
			nTryCount--;
		}
		if (nTryCount == 0) {
			tcpSocket = null;
		}
		return tcpSocket;
	}
}
