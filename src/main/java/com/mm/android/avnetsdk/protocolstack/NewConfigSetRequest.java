package com.mm.android.avnetsdk.protocolstack;

/**
 * F5 config set by name; m_buffer is the config JSON. The packet is laid out as in
 * NewConfigGetRequest, with [12]=1. Subclasses fill m_buffer and then call Serialize() here.
 */
public class NewConfigSetRequest implements IPDU {
	public String m_strCfgName;
	public int m_nChannel;
	public int m_nSequence;
	public byte[] m_buffer;

	@Override
	public byte[] Serialize() {
		// Same layout as a get, with op 1. A null m_buffer sends the name and its terminator only.
		return NewConfigGetRequest.pack(1, m_strCfgName, m_nChannel, m_nSequence, m_buffer);
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
