package com.mm.android.avnetsdk.protocolstack;

/**
 * Binary config query: [0]=0xa3, [8]=config type, [9]=sub type, [10]=channel byte (channel+1,
 * 0 = all channels), no body. The device answers 0xb3 with the config bytes as body.
 */
public class ConfigGetRequest implements IPDU {
	public int m_nConfigType;
	public int m_nParam;
	public int m_ChannelNo;

	@Override
	public byte[] Serialize() {
		// Built by hand, not through newPacket. The length at [4] stays 0 because there is no
		// body.
		byte[] data = new byte[32];
		data[0] = (byte) 0xa3;
		data[8] = (byte) m_nConfigType;
		data[9] = (byte) m_nParam;
		// The caller supplies the +1 form: 0 for all channels, 1 for the first.
		data[10] = (byte) m_ChannelNo;
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
