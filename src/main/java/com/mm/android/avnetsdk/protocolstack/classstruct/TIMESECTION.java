/*
 * One binary time slot: the enable value plus start and end hour, minute and second.
 */
package com.mm.android.avnetsdk.protocolstack.classstruct;

public class TIMESECTION {
	public int enable;        /* 使能(录像排期中为录像类型) */
	public int startHour;
	public int startMinute;
	public int startSecond;
	public int endHour;
	public int endMinute;
	public int endSecond;
}
