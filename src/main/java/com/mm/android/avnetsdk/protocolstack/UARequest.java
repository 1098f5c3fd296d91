package com.mm.android.avnetsdk.protocolstack;

/** User-account query: [8] the type (1 authority list, 9 users), answered by 0xB5 with the same [8]. */
public class UARequest implements IPDU {
	private final byte m_type;

	public UARequest(byte type) {
		m_type = type;
	}

	@Override
	public byte[] Serialize() {
		// Header only; the whole query is the type byte at [8].
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_USER_INFO, 0);
		data[8] = m_type;
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
