package com.mm.android.avnetsdk.param;

public class AV_IN_SysInfo {
	public int nType;			/* the device's system-info type, e.g. 1 attributes, 26 function list */
	public Object value;
}
