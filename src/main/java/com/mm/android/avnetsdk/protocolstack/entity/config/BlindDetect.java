/*
 * Blind-detect config: an array of BlindDetectOption tables, which stays null until assigned.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class BlindDetect {
	public BlindDetectOption[] tables;
}
