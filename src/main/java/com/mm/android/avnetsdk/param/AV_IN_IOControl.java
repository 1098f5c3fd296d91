package com.mm.android.avnetsdk.param;

public class AV_IN_IOControl {
	public int nType;			/* Afkinc.DH_ALARMOUTPUT */
	/**
	 * AlarmControlRequest sends one body byte per entry. With a null array it builds the state
	 * query instead.
	 */
	public boolean[] bStates;		/* one per output */
}
