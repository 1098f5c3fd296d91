package com.mm.android.avnetsdk.operate;

/**
 * A request whose reply (F4, F5 or F6) is matched by sequence ID instead of command byte.
 */
public class CSequenceOperate extends COperate {
	/**
	 * Stays 0 until setSequenceID is called.
	 */
	private int m_nSequenceID = 0;

	public CSequenceOperate() {
		// All sequence operations share one type and are told apart only by their ID.
		super(OpType.F4_F5_F6_SEQUENCE);
	}

	public void setSequenceID(int nSequenceID) {
		m_nSequenceID = nSequenceID;
	}

	public int getSequenceID() {
		return m_nSequenceID;
	}
}
