/*
 * One day of a binary schedule: six TIMESECTION slots, each created by the constructor.
 */
package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * 一天的6个时间段
 */
public class WEEKSECTION {
	public TIMESECTION[] timesection = new TIMESECTION[6];

	public WEEKSECTION() {
		for (int i = 0; i < timesection.length; i++) {
			timesection[i] = new TIMESECTION();
		}
	}
}
