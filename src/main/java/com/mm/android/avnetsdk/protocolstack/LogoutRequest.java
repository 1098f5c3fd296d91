/*
 * Builds the CMD_LOGOUT packet that echoes the session bytes of the login.
 */
package com.mm.android.avnetsdk.protocolstack;

/** [8..11] the session bytes of the login reply. */
public class LogoutRequest implements IPDU {
	private byte[] m_sessionId = new byte[4];

	public void setSessionId(byte[] sessionId) {
		// The array is kept by reference, not copied; it needs at least 4 bytes, or Serialize's
		// arraycopy throws.
		m_sessionId = sessionId;
	}

	@Override
	public byte[] Serialize() {
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_LOGOUT, 0);
		System.arraycopy(m_sessionId, 0, data, 8, 4);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
