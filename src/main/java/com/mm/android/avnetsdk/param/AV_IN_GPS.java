package com.mm.android.avnetsdk.param;

public class AV_IN_GPS {
	/** Receives each GPS message the device sends. */
	public IAV_DataListener dataListener;
	public Object pUserParam;
}
