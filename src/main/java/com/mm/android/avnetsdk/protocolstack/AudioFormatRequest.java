package com.mm.android.avnetsdk.protocolstack;

/**
 * Talk audio format query: [0]=0xa4, [8]=0x0a (SYSINFO_AUDIO_TALK_PROPERTY), no body. Answered
 * by 0xb4 with [8]=0x0a.
 */
public class AudioFormatRequest implements IPDU {

	@Override
	public byte[] Serialize() {
		byte[] data = new byte[32];
		data[0] = (byte) 0xa4;
		data[8] = (byte) 0x0a;
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
