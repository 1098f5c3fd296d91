/*
 * Builds the header-only CMD_AUDIO_TALK packet; AudioTalkResponse reads the device's 0xC0 reply.
 */
package com.mm.android.avnetsdk.protocolstack;

/** Opens or closes talk (protocol < 6): [8] 1 start / 0 stop, [9] encode type. */
public class AudioTalkRequest implements IPDU {
	public boolean m_bStart = true;
	public int m_nEncodeType = 0;

	@Override
	public byte[] Serialize() {
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_AUDIO_TALK, 0);
		// A field left unset keeps its default, so the packet asks to start talk with encode type
		// 0.
		data[8] = (byte) (m_bStart ? 1 : 0);
		data[9] = (byte) m_nEncodeType;
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
