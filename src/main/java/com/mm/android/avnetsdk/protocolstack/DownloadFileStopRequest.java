package com.mm.android.avnetsdk.protocolstack;

/** Stops the download (playback stream) of a channel: [8] channel + 1. */
public class DownloadFileStopRequest implements IPDU {
	public int m_nChannelID = 0;

	@Override
	public byte[] Serialize() {
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_DOWNLOAD_STOP, 0);
		// Plus 1, as in the pause and seek requests, so channel 2 goes out as 3.
		data[8] = (byte) (m_nChannelID + 1);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
