package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Command bytes (byte 0) of the requests whose byte the rest of the protocol does not fix, and
 * time helpers. Integers in the packets are little-endian; the body follows the 32-byte header
 * and its length is at offset 4.
 */
public class ProtocolDefine {
	public static final byte CMD_HEARTBEAT = (byte) 0xA1;		// no reply
	public static final byte CMD_LOGOUT = (byte) 0xA2;			// no reply
	public static final byte CMD_SYSINFO = (byte) 0xA4;			// reply 0xB4, same type at [8]
	public static final byte CMD_SEARCH_RECORD = (byte) 0xA5;	// reply 0xB6
	public static final byte CMD_USER_INFO = (byte) 0xA6;		// reply 0xB5, same type at [8]
	public static final byte CMD_AUDIO_TALK = (byte) 0xC0;		// reply 0xC0
	public static final byte CMD_AUDIO_TALK_DATA = (byte) 0xC2;	// no reply; then 0x1D audio both ways
	public static final byte CMD_AUDIO_DATA = (byte) 0x1D;		// no reply
	public static final byte CMD_MEDIA = (byte) 0x11;			// no reply; then 0xBC stream
	public static final byte CMD_PTZ = (byte) 0x12;				// no reply
	public static final byte CMD_FORCE_IFRAME = (byte) 0x13;	// no reply
	public static final byte CMD_ALARM_QUERY = (byte) 0x14;		// reply 0xE3
	public static final byte CMD_ALARM_CONTROL = (byte) 0x15;	// no reply
	public static final byte CMD_CAPTURE = (byte) 0x16;			// no reply; then 0xBC with [24]=0x0A
	public static final byte CMD_GPS = (byte) 0x69;				// no reply; then 0x69 with [8]=2
	public static final byte CMD_DOWNLOAD_STOP = (byte) 0xCC;	// no reply
	public static final byte CMD_DOWNLOAD_PAUSE = (byte) 0xCD;	// no reply
	public static final byte CMD_DOWNLOAD_SEEK = (byte) 0xCE;	// no reply
	public static final byte CMD_SUBCONN_REG = (byte) 0xF1;		// protocol < 6; ack 0xF1 shorter than 64 bytes

	/** A packet of command cmd with a zeroed header and nBodyLen body bytes after it. */
	static byte[] newPacket(byte cmd, int nBodyLen) {
		byte[] packet = new byte[32 + nBodyLen];
		packet[0] = cmd;
		ExtByte.DWORD(packet, 4, nBodyLen);
		return packet;
	}

	/** Negative, 0 or positive as t1 is earlier than, equal to or later than t2. */
	public static int timeCmp(AV_Time t1, AV_Time t2) {
		int[] a = { t1.nYear, t1.nMonth, t1.nDay, t1.nHour, t1.nMinute, t1.nSecond };
		int[] b = { t2.nYear, t2.nMonth, t2.nDay, t2.nHour, t2.nMinute, t2.nSecond };
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				return a[i] < b[i] ? -1 : 1;
			}
		}
		return 0;
	}

	/** Seconds from earlier to later. */
	public static int getDifSeconds(AV_Time later, AV_Time earlier) {
		// The cast to int holds spans up to about 68 years (2^31 s). The result is negative when
		// later is the earlier time. For example, 10:00:00 and 09:58:30 on one day give 90.
		return (int) (getSeconds(later) - getSeconds(earlier));
	}

	/** Seconds since 1970-01-01 00:00:00 of the time read as UTC (the player's time unit). */
	public static long getSeconds(AV_Time time) {
		// UTC has no daylight-saving shifts, so every day counts as 86400 seconds.
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// A new calendar holds the current time. clear() drops its milliseconds, which set() would
		// otherwise keep in the result.
		calendar.clear();
		// Calendar months are 0-based and AV_Time months are 1-based. The lenient calendar rolls
		// out-of-range fields over, so hour 24 becomes 0 of the next day.
		calendar.set(time.nYear, time.nMonth - 1, time.nDay, time.nHour, time.nMinute, time.nSecond);
		return calendar.getTimeInMillis() / 1000;
	}

	/** The inverse of getSeconds. */
	public static AV_Time getAV_Time(int nSeconds) {
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// & 0xffffffffL reads nSeconds as unsigned, so -1 becomes 4294967295 seconds rather than a
		// time before 1970.
		calendar.setTimeInMillis((nSeconds & 0xffffffffL) * 1000);
		// Month +1 returns to AV_Time's 1-based months.
		return new AV_Time(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), 0);
	}
}
