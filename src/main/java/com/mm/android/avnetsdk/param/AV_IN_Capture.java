package com.mm.android.avnetsdk.param;

public class AV_IN_Capture {
	public int nChannelID;
	/** Receives each picture the device sends. */
	public IAV_DataListener dataListener;
	public Object pUserParam;
}
