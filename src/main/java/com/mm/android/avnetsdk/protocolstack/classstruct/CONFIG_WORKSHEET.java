/*
 * Binary schedule: seven WEEKSECTION days, each created by the constructor so none is null.
 */
package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * 排期表：7天，每天6个时间段
 */
public class CONFIG_WORKSHEET {
	public int iName;                 /* 排期表编号 */
	public WEEKSECTION[] tsSchedule = new WEEKSECTION[7];

	public CONFIG_WORKSHEET() {
		for (int i = 0; i < tsSchedule.length; i++) {
			tsSchedule[i] = new WEEKSECTION();
		}
	}
}
