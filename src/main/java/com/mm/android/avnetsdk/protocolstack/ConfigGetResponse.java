package com.mm.android.avnetsdk.protocolstack;

/**
 * Reply that carries raw config bytes: m_retBuffer is the body after the 32-byte header.
 */
public class ConfigGetResponse implements IPDU {
	public byte[] m_retBuffer;

	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		// A 32-byte reply gives an empty buffer. A shorter reply throws.
		m_retBuffer = new byte[pdu.length - 32];
		System.arraycopy(pdu, 32, m_retBuffer, 0, m_retBuffer.length);
		return true;
	}
}
