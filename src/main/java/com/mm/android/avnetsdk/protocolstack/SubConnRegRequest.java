package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * First packet on a new sub-connection, naming the login session it belongs to. Protocol < 6:
 * [8..11] session bytes, [12..15] connect ID, [16..19] channel count, [20] protocol version.
 * Protocol >= 6: F4 text naming the session (as an int) and the connection ID.
 */
public class SubConnRegRequest implements IPDU {
	public int m_nConnectID = 0;
	public int m_nProtocolVersion = 0;
	public int m_nChannelCount = 0;
	public byte[] m_sessionID = new byte[4];

	@Override
	public byte[] Serialize() {
		if (m_nProtocolVersion >= 6) {
			// The 4 session bytes are read as a little-endian int; e.g. bytes 01 00 00 00 give
			// SessionID:1.
			int nSession = ByteBuffer.wrap(m_sessionID).order(ByteOrder.LITTLE_ENDIAN).getInt(0);
			// Each line ends in CRLF and an empty line ends the message.
			byte[] text = String.format(Locale.US, "TransactionID:0\r\nMethod:AddObject\r\nParameterName:Dahua.Device.Network.ControlConnection.SubChannel\r\nSessionID:%d\r\nConnectionID:%d\r\n\r\n",
					nSession, m_nConnectID).getBytes();
			// The body length is the text length; the text goes right after the 32-byte header.
			byte[] data = ProtocolDefine.newPacket((byte) 0xF4, text.length);
			System.arraycopy(text, 0, data, 32, text.length);
			return data;
		}
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_SUBCONN_REG, 0);
		// The raw session bytes go out unchanged; m_sessionID needs at least 4 bytes or the copy
		// throws.
		System.arraycopy(m_sessionID, 0, data, 8, 4);
		ExtByte.DWORD(data, 12, m_nConnectID);
		ExtByte.DWORD(data, 16, m_nChannelCount);
		data[20] = (byte) m_nProtocolVersion;
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
