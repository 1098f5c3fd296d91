package com.mm.android.avnetsdk.protocolstack.entity.config;

public class PtzLink {
	public String type;
	public int channelNum;
	/**
	 * param1 is the number of the preset, tour or pattern that type names (PTZ_LINK.iValue);
	 * param2 and param3 are not used.
	 */
	public int param1;
	public int param2;
	public int param3;
}
