package com.mm.android.avnetsdk.protocolstack;

/**
 * Alarm input/output states: [8] the IO type (Afkinc.DH_ALARMINPUT / DH_ALARMOUTPUT). Without
 * states it is the query (answered by 0xE3); with states it sets them, one body byte (1 on, 0
 * off) per output.
 */
public class AlarmControlRequest implements IPDU {
	private final int m_nType;
	private final boolean[] m_bStates;

	/**
	 * A null bStates selects the query. An empty array still sends a control packet, one with no
	 * body.
	 */
	public AlarmControlRequest(int nType, boolean[] bStates) {
		m_nType = nType;
		m_bStates = bStates;
	}

	@Override
	public byte[] Serialize() {
		if (m_bStates == null) {
			byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_ALARM_QUERY, 0);
			data[8] = (byte) m_nType;
			return data;
		}
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_ALARM_CONTROL, m_bStates.length);
		data[8] = (byte) m_nType;
		for (int i = 0; i < m_bStates.length; i++) {
			// The body starts right after the 32-byte header. For example, states {true, false}
			// give body bytes 1, 0 and length 2 at [4].
			data[32 + i] = (byte) (m_bStates[i] ? 1 : 0);
		}
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
