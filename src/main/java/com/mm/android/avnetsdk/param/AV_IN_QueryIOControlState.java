package com.mm.android.avnetsdk.param;

public class AV_IN_QueryIOControlState {
	public int nType;			/* Afkinc.DH_ALARMINPUT or DH_ALARMOUTPUT */
}
