package com.mm.android.avnetsdk.protocolstack;

/** Asks for an I-frame at once on a channel ([8], 0-based). */
public class ForceIframeRequest implements IPDU {
	private final int m_nChannelID;

	public ForceIframeRequest(int nChannelID) {
		m_nChannelID = nChannelID;
	}

	@Override
	public byte[] Serialize() {
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_FORCE_IFRAME, 0);
		// 0-based, with no +1, unlike the download requests.
		data[8] = (byte) m_nChannelID;
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
