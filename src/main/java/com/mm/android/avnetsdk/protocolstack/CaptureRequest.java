package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * Starts or stops the device's snapshots of a channel: [8] channel (0-based), [9] 1 start / 0
 * stop, [12..15] the command serial that the stop repeats.
 */
public class CaptureRequest implements IPDU {
	public int m_nChannelID = 0;
	public boolean m_bStart = true;
	public int m_nSerial = 0;

	@Override
	public byte[] Serialize() {
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_CAPTURE, 0);
		// 0-based here, unlike the download requests, which send channel + 1.
		data[8] = (byte) m_nChannelID;
		data[9] = (byte) (m_bStart ? 1 : 0);
		// Keep the serial used in the start request so the stop can send the same value.
		ExtByte.DWORD(data, 12, m_nSerial);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
