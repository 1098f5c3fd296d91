package com.mm.android.avnetsdk.protocolstack;

/**
 * System-info query: [8] the type (Afkinc SYSINFO_*), answered by 0xB4 with the same [8]. The
 * optional value (e.g. "deviceFun") is the body, in UTF-8.
 */
public class SysInfoRequest implements IPDU {
	private final int m_nType;
	private final String m_strValue;

	public SysInfoRequest(int nType, String strValue) {
		m_nType = nType;
		m_strValue = strValue;
	}

	@Override
	public byte[] Serialize() {
		// A null value sends a header-only packet with an empty body.
		byte[] value = (m_strValue != null) ? m_strValue.getBytes() : new byte[0];
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_SYSINFO, value.length);
		// The cast keeps only the low 8 bits of the type.
		data[8] = (byte) m_nType;
		System.arraycopy(value, 0, data, 32, value.length);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
