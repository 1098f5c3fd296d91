/*
 * Converts alarm configuration between binary CONFIG_ALARM structs and the Alarm/AlarmOption
 * model, one table per struct in the same order. Sensor types map 0 to "NC" and 1 to "NO". Event
 * handlers and schedules are converted by EventHandlerManagerParaser, and the caller passes in one
 * CONFIG_WORKSHEET that serves every table.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_ALARM;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.entity.config.Alarm;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmOption;

public class AlarmMangerParaser {
	private static final String SENSORTYPE_NO = "NO";
	private static final String SENSORTYPE_NC = "NC";

	public static Alarm binaryToAlarm(CONFIG_ALARM[] baAlarms,
			CONFIG_WORKSHEET bTimeSection, int channelSize) {
		Alarm alarm = new Alarm();
		
		int length = baAlarms.length;
		alarm.tables = new AlarmOption[length];
		// An empty baAlarms array gives an Alarm with an empty tables array.
		for (int i = 0; i < length; i++) {
			AlarmOption alarmOption = new AlarmOption();
			CONFIG_ALARM bAlarm = baAlarms[i];
			
			alarmOption.enable = bAlarm.bEnable;
			
			// Any code other than 0 or 1 also becomes "NC".
			alarmOption.sensorType = intToString(bAlarm.iSensorType);

			alarmOption.eventHandler = EventHandlerManagerParaser
					.binaryToEventHandler(bAlarm.hEvent, channelSize);
			
			// Every table gets the same schedule, each its own copy built from bTimeSection.
			alarmOption.eventHandler.stuTimeSect = EventHandlerManagerParaser
					.binaryToTimeSection(bTimeSection);
			
			alarm.tables[i] = alarmOption;
		}
		return alarm;
	}

	public static CONFIG_ALARM[] alarmToBinary(Alarm alarm,
			CONFIG_WORKSHEET bTimeSection, int channelSize) {
		
		int length = alarm.tables.length;
		CONFIG_ALARM[] bAlarms = new CONFIG_ALARM[length];
		for (int i = 0; i < length; i++) {
			CONFIG_ALARM bAlarm = new CONFIG_ALARM();
			AlarmOption alarmOption = alarm.tables[i];
			
			bAlarm.bEnable = alarmOption.enable;
			
			bAlarm.iSensorType = stringToInt(alarmOption.sensorType);
			bAlarm.hEvent = EventHandlerManagerParaser
					.eventToBinary(alarmOption.eventHandler, channelSize);

			// The schedule is written into the shared bTimeSection argument, not into bAlarm. This
			// happens once per table, each time with the same target.
			EventHandlerManagerParaser.timeSectionToBinary(bTimeSection, alarmOption.eventHandler.stuTimeSect,alarmOption.eventHandler.workSheet);
			bAlarms[i] = bAlarm;
		}
		return bAlarms;
	}

	private static String intToString(int iSensorType) {
		String sensorType;
		// For example, a stored 5 reads as "NC" and is written back as 0, so the value is not
		// kept.
		switch (iSensorType) {
		case 0:
			sensorType = SENSORTYPE_NC;
			break;

		case 1:
			sensorType = SENSORTYPE_NO;
			break;

		default:
			sensorType = SENSORTYPE_NC;
		}
		return sensorType;
	}

	private static int stringToInt(String sensorType) {
		int iSensorType = 0;
		// The comparison is called on the constant, so a null sensorType simply gives 0. Any
		// unknown string also gives 0.
		if (SENSORTYPE_NO.equals(sensorType)) {
			iSensorType = 1;
		} else if (SENSORTYPE_NC.equals(sensorType)) {
			iSensorType = 0;
		}
		return iSensorType;
	}

}
