/*
 * Alarm config: an array of AlarmOption tables, which stays null until assigned.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class Alarm {
	public AlarmOption[] tables;
}
