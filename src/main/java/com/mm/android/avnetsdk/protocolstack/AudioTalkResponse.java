package com.mm.android.avnetsdk.protocolstack;

/** Reply 0xC0 to AudioTalkRequest: [8] 0 when the device accepts the talk. */
public class AudioTalkResponse implements IPDU {
	public boolean m_success = false;

	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		// Any non-zero byte is a refusal, and the return value mirrors m_success.
		m_success = (pdu[8] == 0);
		return m_success;
	}
}
