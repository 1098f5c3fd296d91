/*
 * Converts between one binary CONFIG_BLINDDETECT and a BlindDetect model that has exactly one
 * table. The enable byte maps 1 to true, the level is copied as is, and the event handler and
 * schedule go through EventHandlerManagerParaser. The schedule travels in the separate
 * CONFIG_WORKSHEET argument, not in the struct.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_BLINDDETECT;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;

public class BlindDetectMangerParaser {
	public static BlindDetect binaryToBlindDetect(
			CONFIG_BLINDDETECT bBlinddetect, CONFIG_WORKSHEET bTimeSection, int channelSize) {
		BlindDetect blindDetect = new BlindDetect();
		blindDetect.tables = new BlindDetectOption[1];
		BlindDetectOption blindDetectOption = new BlindDetectOption();
		// Only the byte 1 counts as enabled: a stored 2 reads as false and is written back as 0.
		blindDetectOption.enable = byteToBoolen(bBlinddetect.bEnable);

		blindDetectOption.level = bBlinddetect.iLevel;

		blindDetectOption.eventHandler = EventHandlerManagerParaser
				.binaryToEventHandler(bBlinddetect.hEvent, channelSize);

		blindDetectOption.eventHandler.stuTimeSect = EventHandlerManagerParaser
				.binaryToTimeSection(bTimeSection);
		
		blindDetect.tables[0] = blindDetectOption;
		return blindDetect;
	}

	public static CONFIG_BLINDDETECT blindDetectToBinary(
			BlindDetect blindDetect, CONFIG_WORKSHEET bTimeSection, int channelSize) {
		CONFIG_BLINDDETECT bBlinddetect = new CONFIG_BLINDDETECT();
		// tables must have at least one entry. Entries after index 0 are ignored.
		BlindDetectOption blindDetectOption = blindDetect.tables[0];
		bBlinddetect.bEnable = boolenToByte(blindDetectOption.enable);
		bBlinddetect.iLevel = blindDetectOption.level;
		bBlinddetect.hEvent = EventHandlerManagerParaser
				.eventToBinary(blindDetectOption.eventHandler, channelSize);

		// The schedule is written into the caller's bTimeSection, not into bBlinddetect.
		EventHandlerManagerParaser.timeSectionToBinary(bTimeSection, blindDetectOption.eventHandler.stuTimeSect, blindDetectOption.eventHandler.workSheet);
		return bBlinddetect;
	}

	private static byte boolenToByte(boolean enable) {
		return (byte) (enable ? 1 : 0);
	}

	private static boolean byteToBoolen(byte bEnable) {
		return bEnable == 1 ? true : false;
	}
}
