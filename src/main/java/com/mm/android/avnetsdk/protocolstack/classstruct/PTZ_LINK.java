package com.mm.android.avnetsdk.protocolstack.classstruct;

public class PTZ_LINK {
	public int iType;    /* 0:无 1:预置点 2:巡航 3:轨迹 */
	/**
	 * Read together with iType; e.g. iType 1 with iValue 3 names preset 3.
	 */
	public int iValue;   /* 对应的编号 */
}
