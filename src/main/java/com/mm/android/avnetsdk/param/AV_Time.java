/*
 * Calendar date and time kept in plain, unvalidated fields; the month is 1-based, as
 * ProtocolDefine's conversions show.
 */
package com.mm.android.avnetsdk.param;

public class AV_Time {
	public int nYear;
	public int nMonth;
	public int nDay;
	public int nHour;
	public int nMinute;
	public int nSecond;

	public AV_Time() {
	}

	/** nReserved is 0 at every call. */
	public AV_Time(int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond, int nReserved) {
		this.nYear = nYear;
		this.nMonth = nMonth;
		this.nDay = nDay;
		this.nHour = nHour;
		this.nMinute = nMinute;
		this.nSecond = nSecond;
	}

	/** yyyyMMddHHmmss, used in file names. */
	@Override
	public String toString() {
		// Zero padding makes the string 14 characters long for four-digit years; a wider year or a
		// negative field makes it longer.
		return String.format("%04d%02d%02d%02d%02d%02d", nYear, nMonth, nDay, nHour, nMinute, nSecond);
	}
}
