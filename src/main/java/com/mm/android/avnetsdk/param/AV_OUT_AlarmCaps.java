/*
 * Wraps the AlarmCaps result of an alarm capability query.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmCaps;

public class AV_OUT_AlarmCaps {
	public AlarmCaps alarmCaps;
}
