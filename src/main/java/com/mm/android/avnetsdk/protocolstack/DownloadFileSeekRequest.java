package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * Moves the download of a channel: [8] channel + 1, [9] protocol version, [12..15] offset in
 * seconds from the file start, [16..19] offset in bytes (-1: by time), [20..23] connect ID.
 */
public class DownloadFileSeekRequest implements IPDU {
	public int m_nChannelID = 0;
	public int m_nConnectID = 0;
	/**
	 * Leave this at -1 to seek by m_nOffsetTime. Any other value gives a byte position.
	 */
	public int m_nOffsetByte = -1;
	public int m_nOffsetTime = 0;
	public int m_nProtocolVersion = 0;

	@Override
	public byte[] Serialize() {
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_DOWNLOAD_SEEK, 0);
		data[8] = (byte) (m_nChannelID + 1);
		data[9] = (byte) m_nProtocolVersion;
		// Seconds from the file start, e.g. 90 for one minute thirty in.
		ExtByte.DWORD(data, 12, m_nOffsetTime);
		ExtByte.DWORD(data, 16, m_nOffsetByte);
		ExtByte.DWORD(data, 20, m_nConnectID);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
