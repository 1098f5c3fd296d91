/*
 * Builds a header-only CMD_DOWNLOAD_PAUSE packet; the caller sets the channel, the pause flag, the
 * protocol version and the connect ID before Serialize.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * Pauses or resumes the download of a channel: [8] channel + 1, [9] 1 pause / 0 resume,
 * [12..15] the playback sub-connection's ID (protocol >= 6, else 0).
 */
public class DownloadFilePauseRequest implements IPDU {
	private int m_nChannelID = 0;
	private boolean m_bPause = false;
	public int mProtocalVer = 0;
	public int mConnectId = 0;

	public void setChannelID(int nChannelID) {
		m_nChannelID = nChannelID;
	}

	public void setPause(boolean bPause) {
		m_bPause = bPause;
	}

	@Override
	public byte[] Serialize() {
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_DOWNLOAD_PAUSE, 0);
		// The wire channel is 1-based, so channel 0 is sent as 1; the byte cast wraps channel 255
		// to 0.
		data[8] = (byte) (m_nChannelID + 1);
		data[9] = (byte) (m_bPause ? 1 : 0);
		// Below version 6, bytes 12..15 keep newPacket's zeros whatever mConnectId holds.
		if (mProtocalVer >= 6) {
			ExtByte.DWORD(data, 12, mConnectId);
		}
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
