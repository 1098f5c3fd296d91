package com.mm.android.avnetsdk.protocolstack.entity.config;

import java.util.Locale;

/**
 * 一个时间段。线上格式为 "E HH:MM:SS-HH:MM:SS"，E 为使能(录像排期中为录像类型掩码)。
 */
public class TimeSection {
	public int nEnable;
	public int nBeginHour;
	public int nBeginMinute;
	public int nBeginSecond;
	public int nEndHour;
	public int nEndMinute;
	public int nEndSecond;

	// The parsers call these hooks right after reading a record plan (serialize*) and right
	// before writing one (deserialize*): plain for F6, ToBinary for F5 and the binary worksheet.
	// Every form in this code carries the record-type mask in the same layout as nEnable, so the
	// value is kept as it is.
	public void serializeRecordType() {
	}

	public void deserializeRecordType() {
	}

	public void serializeRecordTypeToBinary() {
	}

	public void deserializeRecordTypeToBinary() {
	}

	/**
	 * Fixed width, so the F6 FlashLight parser can read the fields at fixed offsets.
	 */
	@Override
	public String toString() {
		// %02d pads to two digits; e.g. "1 08:00:00-17:30:00" is 19 characters. The width stays
		// fixed only while nEnable has one digit and each time field is 0..99.
		return String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", nEnable, nBeginHour,
				nBeginMinute, nBeginSecond, nEndHour, nEndMinute, nEndSecond);
	}
}
