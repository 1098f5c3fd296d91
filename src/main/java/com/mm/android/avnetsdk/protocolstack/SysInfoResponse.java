package com.mm.android.avnetsdk.protocolstack;

/** Reply 0xB4 to SysInfoRequest: the body, which the caller reads by type. */
public class SysInfoResponse implements IPDU {
	public byte[] m_buffer = new byte[0];

	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		// Everything after the 32-byte header; the pdu must be at least 32 bytes long.
		m_buffer = new byte[pdu.length - 32];
		System.arraycopy(pdu, 32, m_buffer, 0, m_buffer.length);
		return true;
	}
}
