/*
 * Record config: an array of RecordOption tables, which stays null until assigned.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class Record {
	public RecordOption[] tables;
}
