package com.mm.android.avnetsdk.param;

public class AV_IN_PTZ {
	public int nChannelID;
	public int nType;			/* the movement, sent to the device as is */
	/**
	 * true stops the movement and false starts it. PTZControlRequest sends this as 1 or 0.
	 */
	public boolean bStop;
}
