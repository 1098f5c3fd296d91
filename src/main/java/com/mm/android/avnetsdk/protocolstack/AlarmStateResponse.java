package com.mm.android.avnetsdk.protocolstack;

/** Reply 0xE3 to the alarm state query: one body byte per input or output, non-zero when on. */
public class AlarmStateResponse implements IPDU {
	/**
	 * Empty, not null, until Deserialize runs.
	 */
	public boolean[] m_bStates = new boolean[0];

	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		// The count comes from the body length: a 40-byte reply gives 8 states. A reply shorter
		// than 32 bytes throws here.
		m_bStates = new boolean[pdu.length - 32];
		for (int i = 0; i < m_bStates.length; i++) {
			m_bStates[i] = (pdu[32 + i] != 0);
		}
		return true;
	}
}
