/*
 * Turns a slice of a caller's audio buffer into one CMD_AUDIO_DATA packet.
 */
package com.mm.android.avnetsdk.protocolstack;

/** One piece of microphone audio: [8] channel, [9] encode type, body the encoded frames. */
public class AudioTalkDataSend implements IPDU {
	public byte[] m_audioBuf = null;
	public int m_nBufOffset = 0;
	public int m_nBufLen = 0;
	public int m_nChannel = 0;
	public int m_nEncodeType = 0;

	@Override
	public byte[] Serialize() {
		// The body length is m_nBufLen, so newPacket also writes it into the header's length
		// field.
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_AUDIO_DATA, m_nBufLen);
		data[8] = (byte) m_nChannel;
		data[9] = (byte) m_nEncodeType;
		// m_audioBuf must be set and hold m_nBufOffset + m_nBufLen bytes, or arraycopy throws.
		System.arraycopy(m_audioBuf, m_nBufOffset, data, 32, m_nBufLen);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
