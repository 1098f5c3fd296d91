/*
 * Plain holder of the alarm input and output counts of a device.
 */
package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * 设备属性(系统信息查询 1)
 */
public class ClassDevATTR {
	public int iAlarmInCaps;    /* 报警输入个数 */
	public int iAlarmOutCaps;   /* 报警输出个数 */
}
