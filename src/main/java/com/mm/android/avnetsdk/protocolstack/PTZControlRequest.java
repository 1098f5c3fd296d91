/*
 * Builds the header-only CMD_PTZ packet from three public fields, each cut to one byte.
 */
package com.mm.android.avnetsdk.protocolstack;

/** Pan/tilt/zoom move: [8] channel (0-based), [9] movement type, [10] 1 stop / 0 start. */
public class PTZControlRequest implements IPDU {
	public int m_nChannelID = 0;
	public int m_nType = 0;
	public boolean m_bStop = false;

	@Override
	public byte[] Serialize() {
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_PTZ, 0);
		// A channel above 255 wraps in the byte cast; for example, 256 is sent as 0.
		data[8] = (byte) m_nChannelID;
		data[9] = (byte) m_nType;
		data[10] = (byte) (m_bStop ? 1 : 0);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
