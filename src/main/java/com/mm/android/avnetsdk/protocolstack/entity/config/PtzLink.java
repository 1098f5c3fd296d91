package com.mm.android.avnetsdk.protocolstack.entity.config;

public class PtzLink {
	public String type;
	public int channelNum;
	/**
	 * param1 to param3 are read according to type; their meaning is not fixed here.
	 */
	public int param1;
	public int param2;
	public int param3;
}
