/*
 * Two capability flags of a device: PIR alarm support and flash support.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class AlarmCaps {
	public boolean AlarmPir;   //是否支持PIR报警
	public boolean Flash;      //是否支持闪光灯
}
