package com.mm.android.avnetsdk.protocolstack;

/** Starts or stops the talk audio (protocol < 6): [8] 1 start / 0 stop, [9] encode type, [10] channel. */
public class AudioTalkDataRequest implements IPDU {
	public boolean m_bStart = true;
	public int m_nChannelID = 0;
	public int m_nEncodeType = 0;

	@Override
	public byte[] Serialize() {
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_AUDIO_TALK_DATA, 0);
		data[8] = (byte) (m_bStart ? 1 : 0);
		data[9] = (byte) m_nEncodeType;
		// The channel goes at [10] here but at [8] in AudioTalkDataSend.
		data[10] = (byte) m_nChannelID;
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
