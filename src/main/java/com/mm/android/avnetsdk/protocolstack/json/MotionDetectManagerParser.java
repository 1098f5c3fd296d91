package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_MOTIONDETECT;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetectOption;

/**
 * Converts between the binary motion-detect configs and MotionDetect tables, one table per
 * channel. The binary config has no row and column count, so row and col stay 0.
 */
public class MotionDetectManagerParser {

	/**
	 * bMotionDetects and bTimeSection must be non-null; an empty array gives zero tables.
	 */
	public static MotionDetect binaryToMotionDetect(CONFIG_MOTIONDETECT[] bMotionDetects,
			CONFIG_WORKSHEET bTimeSection, int channelSize) {
		MotionDetect motionDetect = new MotionDetect();
		int length = bMotionDetects.length;
		motionDetect.tables = new MotionDetectOption[length];
		for (int i = 0; i < length; i++) {
			MotionDetectOption option = new MotionDetectOption();
			CONFIG_MOTIONDETECT bMotionDetect = bMotionDetects[i];

			option.enable = bMotionDetect.bEnable;
			option.level = bMotionDetect.iLevel;
			// clone() copies the row masks, so editing the table does not change the binary
			// config.
			option.region = bMotionDetect.mRegion.clone();
			// channelSize sets how many channels the handler's masks are converted for.
			option.eventHandler = EventHandlerManagerParaser
					.binaryToEventHandler(bMotionDetect.hEvent, channelSize);
			// Every table gets the same schedule, read from the one worksheet.
			option.eventHandler.stuTimeSect = EventHandlerManagerParaser
					.binaryToTimeSection(bTimeSection);

			motionDetect.tables[i] = option;
		}
		return motionDetect;
	}

	public static CONFIG_MOTIONDETECT[] motionDetectToBinary(MotionDetect motionDetect,
			CONFIG_WORKSHEET bTimeSection, int channelSize) {
		// tables must be non-null, and each option needs a non-null region and eventHandler.
		int length = motionDetect.tables.length;
		CONFIG_MOTIONDETECT[] bMotionDetects = new CONFIG_MOTIONDETECT[length];
		for (int i = 0; i < length; i++) {
			// A fresh struct for each table, so any field not set below keeps its new-object
			// default.
			CONFIG_MOTIONDETECT bMotionDetect = new CONFIG_MOTIONDETECT();
			MotionDetectOption option = motionDetect.tables[i];

			bMotionDetect.bEnable = option.enable;
			bMotionDetect.iLevel = option.level;
			// Rows past the 32 of the binary region are dropped.
			System.arraycopy(option.region, 0, bMotionDetect.mRegion, 0,
					Math.min(option.region.length, bMotionDetect.mRegion.length));
			bMotionDetect.hEvent = EventHandlerManagerParaser
					.eventToBinary(option.eventHandler, channelSize);

			// All tables write into the same worksheet, so the last table's schedule is kept.
			EventHandlerManagerParaser.timeSectionToBinary(bTimeSection,
					option.eventHandler.stuTimeSect, option.eventHandler.workSheet);
			bMotionDetects[i] = bMotionDetect;
		}
		return bMotionDetects;
	}
}
