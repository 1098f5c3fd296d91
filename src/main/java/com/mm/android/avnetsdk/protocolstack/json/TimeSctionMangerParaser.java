/*
 * Converts a week schedule field by field between the CONFIG_WORKSHEET form (7 WEEKSECTION entries
 * of 6 TIMESECTION each) and a 7 by 6 TimeSection grid. The two static methods share no state and
 * can be called in any order. The round trip is not exact: reading from the worksheet clamps any
 * end hour above 23 to 23:59:59, while writing back copies values unchanged.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;
import com.mm.android.avnetsdk.protocolstack.classstruct.WEEKSECTION;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;

import java.lang.reflect.Array;

public class TimeSctionMangerParaser {
	/**
	 * 
	 * This method will translate binary timeSection to TimeSection array
	 * 	 
	 * @param binaryTimeSection	CONFIG_WORKSHEET 
	 * 
	 * @return TimeSection[7][6]
	 */
	public static TimeSection[][] binaryToTimeSection(CONFIG_WORKSHEET binaryTimeSection) {		
		// 7 days, 6 sections per day
		int[] dimension = new int[] {7, 6}; 
		// Array.newInstance with {7, 6} allocates every row, so each cell starts null and is
		// filled by the loop below.
		TimeSection[][] timeSections = (TimeSection[][]) Array.newInstance(TimeSection.class, dimension);
		
		for (int i = 0; i < 7; i ++) {
			for (int j = 0; j < 6; j++) {
				timeSections[i][j] = new TimeSection();
				// The worksheet must hold at least 7 days of at least 6 sections each; a shorter
				// or null array throws.
				timeSections[i][j].nEnable = (binaryTimeSection.tsSchedule[i].timesection[j].enable);
				timeSections[i][j].nBeginHour = (binaryTimeSection.tsSchedule[i].timesection[j].startHour);
				timeSections[i][j].nBeginMinute = (binaryTimeSection.tsSchedule[i].timesection[j].startMinute);
				timeSections[i][j].nBeginSecond = (binaryTimeSection.tsSchedule[i].timesection[j].startSecond);

				// Example: endHour 24 with endMinute 0 becomes 23:59:59. In this case the source
				// minute and second are dropped.
				if (binaryTimeSection.tsSchedule[i].timesection[j].endHour > 23) {
					// end hour out of range: clamp to the end of the day
					timeSections[i][j].nEndHour = (23);
					timeSections[i][j].nEndMinute = (59);
					timeSections[i][j].nEndSecond = (59);
				} else {
					timeSections[i][j].nEndHour = (binaryTimeSection.tsSchedule[i].timesection[j].endHour);
					timeSections[i][j].nEndMinute = (binaryTimeSection.tsSchedule[i].timesection[j].endMinute);
					timeSections[i][j].nEndSecond = (binaryTimeSection.tsSchedule[i].timesection[j].endSecond);
				}
			}
		}
		
		return timeSections;
	}

	/**
	 * This method will translate TimeSection array to binary timeSection 
	 * 
	 * @param timeSection TimeSection[7][6]
	 * @param iName int
	 * 
	 *  @return CONFIG_WORKSHEET 
	 */
	public static CONFIG_WORKSHEET timeSectionToBinary(TimeSection[][] timeSection, int iName) {
		
		CONFIG_WORKSHEET binaryTimeSection = new CONFIG_WORKSHEET();
		
		binaryTimeSection.iName = iName;
		// Fresh 7-day and 6-section arrays are built, so the result never shares arrays with the
		// input. The timeSection argument must be at least 7 by 6 with no null cells.
		binaryTimeSection.tsSchedule = new WEEKSECTION[7];
		
		// init week section
		for (int i = 0; i < 7; i++) {
			WEEKSECTION weekSection = new WEEKSECTION();
			weekSection.timesection = new TIMESECTION[6];
			// init time section
			for (int j = 0; j < 6; j++) {
				weekSection.timesection[j] = new TIMESECTION();
				weekSection.timesection[j].enable    = (timeSection[i][j].nEnable);
				weekSection.timesection[j].startHour   = (timeSection[i][j].nBeginHour);
				weekSection.timesection[j].startMinute = (timeSection[i][j].nBeginMinute);
				weekSection.timesection[j].startSecond = (timeSection[i][j].nBeginSecond);
				
				weekSection.timesection[j].endHour     = (timeSection[i][j].nEndHour);
				weekSection.timesection[j].endMinute   = (timeSection[i][j].nEndMinute);
				weekSection.timesection[j].endSecond = (timeSection[i][j].nEndSecond);
			}
			binaryTimeSection.tsSchedule[i] = weekSection;
		}

		return binaryTimeSection;
	}
}
