/*
 * Copies an EventHandler to and from a JSONObject in two key sets. Each writer is paired with the
 * reader that uses the same keys. Channel lists travel either as numbers, through toArray and
 * toInts, or as 0/1 flags, through toFlags and fromFlags. PTZ links and the 7×6 schedule use one
 * shared encoding in both key sets. The readers mostly use opt* getters, so a missing key yields
 * false, 0 or an empty array. TimeSection is required, though, and a malformed entry raises
 * JSONException.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes and reads the "EventHandler" object of the F6 and F5 JSON configs.
 * F6 lists channels by number ("RecordChannels":[0,2]) and flags as booleans; F5 gives one 0/1
 * entry per channel or alarm output ("Record":[1,0,1,0]) and flags as 0/1 ("RecordEn").
 * Both carry the schedule as "TimeSection": 7 days of 6 "E HH:MM:SS-HH:MM:SS" strings, and
 * the PTZ links as [type, value] pairs ("Preset", 2).
 */
public class JSONHelper {

	/**
	 * Writes the extra alarm outputs, the flash fields and the delay, which the F5 writer leaves
	 * out. PtzLink gets exactly as many entries as ptzLink has, and none when ptzLink is null.
	 */
	public void serializeEventHandler(JSONObject json, EventHandler e) throws JSONException {
		json.put("RecordEnable", e.recordEnable);
		json.put("RecordChannels", toArray(e.recordChannels));
		json.put("RecordLatch", e.recordLatch);
		json.put("AlarmOutEnable", e.alarmOutEnable);
		json.put("AlarmOutChannels", toArray(e.alarmOutChannels));
		json.put("AlarmOutLatch", e.alarmOutLatch);
		json.put("ExAlarmOutEnable", e.exAlarmOutEnable);
		json.put("ExAlarmOutChannels", toArray(e.exAlarmOutChannels));
		json.put("SnapshotEnable", e.snapshotEnable);
		json.put("SnapshotChannels", toArray(e.snapshotChannels));
		json.put("SnapshotPeriod", e.snapshotPeriod);
		json.put("SnapshotTimes", e.snapshotTimes);
		json.put("TourEnable", e.tourEnable);
		json.put("TourChannels", toArray(e.tourChannels));
		json.put("MatrixEnable", e.matrixEnable);
		json.put("MatrixChannels", toArray(e.matrixChannels));
		json.put("PtzLinkEnable", e.ptzLinkEnable);
		json.put("PtzLink", ptzToArray(e.ptzLink, e.ptzLink == null ? 0 : e.ptzLink.length));
		json.put("TipEnable", e.tipEnable);
		json.put("MailEnable", e.mailEnable);
		json.put("MessageEnable", e.messageEnable);
		json.put("BeepEnable", e.beepEnable);
		json.put("VoiceEnable", e.voiceEnable);
		json.put("LogEnable", e.logEnable);
		json.put("MMSEnable", e.mMSEnable);
		// onVideoMessageEn is an int. Only 1 is written as true; any other value is written as
		// false.
		json.put("VideoMessageEnable", e.onVideoMessageEn == 1);
		// a null flashEnable leaves the key out
		json.put("FlashEnable", e.flashEnable);
		json.put("FlashLatch", e.flashLatch);
		json.put("Delay", e.delay);
		json.put("Dejitter", e.dejitter);
		json.put("TimeSection", timeToArray(e.stuTimeSect));
	}

	/**
	 * Fills an existing EventHandler. A missing or non-boolean flag becomes false, a missing
	 * number becomes 0, and a missing channel list becomes an empty array rather than null.
	 */
	public void deserializeEventHandler(JSONObject json, EventHandler e) throws JSONException {
		e.recordEnable = json.optBoolean("RecordEnable");
		e.recordChannels = toInts(json.optJSONArray("RecordChannels"));
		e.recordLatch = json.optInt("RecordLatch");
		e.alarmOutEnable = json.optBoolean("AlarmOutEnable");
		e.alarmOutChannels = toInts(json.optJSONArray("AlarmOutChannels"));
		e.alarmOutLatch = json.optInt("AlarmOutLatch");
		e.exAlarmOutEnable = json.optBoolean("ExAlarmOutEnable");
		e.exAlarmOutChannels = toInts(json.optJSONArray("ExAlarmOutChannels"));
		e.snapshotEnable = json.optBoolean("SnapshotEnable");
		e.snapshotChannels = toInts(json.optJSONArray("SnapshotChannels"));
		e.snapshotPeriod = json.optInt("SnapshotPeriod");
		e.snapshotTimes = json.optInt("SnapshotTimes");
		e.tourEnable = json.optBoolean("TourEnable");
		e.tourChannels = toInts(json.optJSONArray("TourChannels"));
		e.matrixEnable = json.optBoolean("MatrixEnable");
		e.matrixChannels = toInts(json.optJSONArray("MatrixChannels"));
		e.ptzLinkEnable = json.optBoolean("PtzLinkEnable");
		e.ptzLink = ptzFromArray(json.optJSONArray("PtzLink"));
		e.tipEnable = json.optBoolean("TipEnable");
		e.mailEnable = json.optBoolean("MailEnable");
		e.messageEnable = json.optBoolean("MessageEnable");
		e.beepEnable = json.optBoolean("BeepEnable");
		e.voiceEnable = json.optBoolean("VoiceEnable");
		e.logEnable = json.optBoolean("LogEnable");
		e.mMSEnable = json.optBoolean("MMSEnable");
		e.onVideoMessageEn = json.optBoolean("VideoMessageEnable") ? 1 : 0;
		// When the key is absent, e keeps its previous flashEnable. getBoolean throws
		// JSONException when the value cannot be read as a boolean.
		if (json.has("FlashEnable")) {
			e.flashEnable = json.getBoolean("FlashEnable");
		}
		e.flashLatch = json.optInt("FlashLatch");
		e.delay = json.optInt("Delay");
		e.dejitter = json.optInt("Dejitter");
		// getJSONArray throws JSONException when TimeSection is absent.
		timeFromArray(json.getJSONArray("TimeSection"), e.stuTimeSect);
	}

	/**
	 * channelSize fixes the length of the Record, Snapshot, Tour, Matrix and PtzLink arrays, and
	 * alarmOutSize fixes the length of AlarmOut.
	 */
	public void serializeF5EventHandler(JSONObject json, EventHandler e, int channelSize, int alarmOutSize) throws JSONException {
		json.put("RecordEn", e.recordEnable ? 1 : 0);
		// E.g. recordChannels [0,2] with channelSize 4 gives "Record":[1,0,1,0], and a channel 5
		// would be dropped.
		json.put("Record", toFlags(e.recordChannels, channelSize));
		json.put("RecordLatch", e.recordLatch);
		json.put("AlarmOutEn", e.alarmOutEnable ? 1 : 0);
		json.put("AlarmOut", toFlags(e.alarmOutChannels, alarmOutSize));
		json.put("AlarmOutLatch", e.alarmOutLatch);
		json.put("SnapshotEn", e.snapshotEnable ? 1 : 0);
		json.put("Snapshot", toFlags(e.snapshotChannels, channelSize));
		json.put("SnapshotPeriod", e.snapshotPeriod);
		json.put("SnapshotTimes", e.snapshotTimes);
		json.put("TourEn", e.tourEnable ? 1 : 0);
		json.put("Tour", toFlags(e.tourChannels, channelSize));
		json.put("MatrixEn", e.matrixEnable ? 1 : 0);
		json.put("Matrix", toFlags(e.matrixChannels, channelSize));
		json.put("PtzLinkEn", e.ptzLinkEnable ? 1 : 0);
		// Pads with ["None",0] up to channelSize, or cuts ptzLink down to that size.
		json.put("PtzLink", ptzToArray(e.ptzLink, channelSize));
		json.put("TipEn", e.tipEnable ? 1 : 0);
		json.put("MailEn", e.mailEnable ? 1 : 0);
		json.put("MessageEn", e.messageEnable ? 1 : 0);
		json.put("BeepEn", e.beepEnable ? 1 : 0);
		json.put("VoiceEn", e.voiceEnable ? 1 : 0);
		json.put("LogEn", e.logEnable ? 1 : 0);
		json.put("MMSEn", e.mMSEnable ? 1 : 0);
		json.put("Dejitter", e.dejitter);
		json.put("TimeSection", timeToArray(e.stuTimeSect));
	}

	/**
	 * Fields that have no key here (extra alarm outputs, flash, delay, video message) keep
	 * whatever e already held. A flag counts as set only when its value is exactly 1.
	 */
	public void deserializeF5EventHandler(JSONObject json, EventHandler e) throws JSONException {
		e.recordEnable = json.optInt("RecordEn") == 1;
		e.recordChannels = fromFlags(json.optJSONArray("Record"));
		e.recordLatch = json.optInt("RecordLatch");
		e.alarmOutEnable = json.optInt("AlarmOutEn") == 1;
		e.alarmOutChannels = fromFlags(json.optJSONArray("AlarmOut"));
		e.alarmOutLatch = json.optInt("AlarmOutLatch");
		e.snapshotEnable = json.optInt("SnapshotEn") == 1;
		e.snapshotChannels = fromFlags(json.optJSONArray("Snapshot"));
		e.snapshotPeriod = json.optInt("SnapshotPeriod");
		e.snapshotTimes = json.optInt("SnapshotTimes");
		e.tourEnable = json.optInt("TourEn") == 1;
		e.tourChannels = fromFlags(json.optJSONArray("Tour"));
		e.matrixEnable = json.optInt("MatrixEn") == 1;
		e.matrixChannels = fromFlags(json.optJSONArray("Matrix"));
		e.ptzLinkEnable = json.optInt("PtzLinkEn") == 1;
		e.ptzLink = ptzFromArray(json.optJSONArray("PtzLink"));
		e.tipEnable = json.optInt("TipEn") == 1;
		e.mailEnable = json.optInt("MailEn") == 1;
		e.messageEnable = json.optInt("MessageEn") == 1;
		e.beepEnable = json.optInt("BeepEn") == 1;
		e.voiceEnable = json.optInt("VoiceEn") == 1;
		e.logEnable = json.optInt("LogEn") == 1;
		e.mMSEnable = json.optInt("MMSEn") == 1;
		e.dejitter = json.optInt("Dejitter");
		timeFromArray(json.getJSONArray("TimeSection"), e.stuTimeSect);
	}

	/**
	 * A null input gives an empty JSON array, not JSON null.
	 */
	private static JSONArray toArray(int[] values) {
		JSONArray array = new JSONArray();
		if (values != null) {
			for (int v : values) {
				array.put(v);
			}
		}
		return array;
	}

	/**
	 * A null array, which optJSONArray returns for an absent key, gives an empty result. A
	 * non-numeric entry throws JSONException.
	 */
	private static int[] toInts(JSONArray array) throws JSONException {
		int[] values = new int[array == null ? 0 : array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.getInt(i);
		}
		return values;
	}

	/** One 0/1 entry per channel; channel numbers outside 0..size-1 are dropped. */
	private static JSONArray toFlags(int[] channels, int size) {
		int[] flags = new int[size];
		if (channels != null) {
			for (int c : channels) {
				if (c >= 0 && c < size) {
					flags[c] = 1;
				}
			}
		}
		return toArray(flags);
	}

	/**
	 * Turns flags back into channel numbers in place. n never passes i, so each write lands on an
	 * entry already read. E.g. [1,0,1,0] gives [0,2], and values other than 1 count as unset.
	 */
	private static int[] fromFlags(JSONArray flags) throws JSONException {
		int[] values = toInts(flags);
		int n = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i] == 1) {
				values[n++] = i;
			}
		}
		int[] channels = new int[n];
		System.arraycopy(values, 0, channels, 0, n);
		return channels;
	}

	/** size entries; links missing from ptzLink are written as ["None", 0]. */
	private static JSONArray ptzToArray(PtzLink[] ptzLink, int size) throws JSONException {
		JSONArray array = new JSONArray();
		for (int i = 0; i < size; i++) {
			JSONArray link = new JSONArray();
			if (ptzLink != null && i < ptzLink.length) {
				// A null type is written as "None", the same placeholder that is used for missing
				// slots.
				link.put(ptzLink[i].type == null ? "None" : ptzLink[i].type).put(ptzLink[i].param1);
			} else {
				link.put("None").put(0);
			}
			array.put(link);
		}
		return array;
	}

	private static PtzLink[] ptzFromArray(JSONArray array) throws JSONException {
		PtzLink[] ptzLink = new PtzLink[array == null ? 0 : array.length()];
		for (int i = 0; i < ptzLink.length; i++) {
			// Each entry must be an array whose first item is a string, or getJSONArray or
			// getString throws. A missing second item reads as 0.
			JSONArray link = array.getJSONArray(i);
			ptzLink[i] = new PtzLink();
			ptzLink[i].type = link.getString(0);
			ptzLink[i].param1 = link.optInt(1);
		}
		return ptzLink;
	}

	/**
	 * sections needs at least 7 rows of 6 non-null entries. Each entry is written through
	 * TimeSection.toString, e.g. "1 00:00:00-23:59:59".
	 */
	private static JSONArray timeToArray(TimeSection[][] sections) {
		JSONArray week = new JSONArray();
		for (int i = 0; i < 7; i++) {
			JSONArray day = new JSONArray();
			for (int j = 0; j < 6; j++) {
				day.put(sections[i][j].toString());
			}
			week.put(day);
		}
		return week;
	}

	/**
	 * Overwrites only the days and slots present in the JSON; shorter arrays leave the rest of
	 * sections unchanged.
	 */
	private static void timeFromArray(JSONArray week, TimeSection[][] sections) throws JSONException {
		for (int i = 0; i < week.length(); i++) {
			JSONArray day = week.getJSONArray(i);
			for (int j = 0; j < day.length(); j++) {
				// "E HH:MM:SS-HH:MM:SS"; a malformed entry fails like any other bad JSON value
				String s = day.getString(j);
				TimeSection t = new TimeSection();
				try {
					// Splitting on space, colon and hyphen yields seven numbers. "1
					// 08:30:00-17:00:00" gives 1, 8, 30, 0, 17, 0, 0.
					String[] f = s.split("[ :-]");
					t.nEnable = Integer.parseInt(f[0]);
					t.nBeginHour = Integer.parseInt(f[1]);
					t.nBeginMinute = Integer.parseInt(f[2]);
					t.nBeginSecond = Integer.parseInt(f[3]);
					t.nEndHour = Integer.parseInt(f[4]);
					t.nEndMinute = Integer.parseInt(f[5]);
					t.nEndSecond = Integer.parseInt(f[6]);
					sections[i][j] = t;
				} catch (RuntimeException ex) {
					// Reached for too few fields, a non-numeric field, or an i or j outside
					// sections, because the store into sections sits inside the try.
					throw new JSONException("TimeSection: " + s);
				}
			}
		}
	}
}
