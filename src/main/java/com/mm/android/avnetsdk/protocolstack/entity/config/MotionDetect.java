/*
 * Motion-detect config: an array of MotionDetectOption tables, which stays null until assigned.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class MotionDetect {
	public MotionDetectOption[] tables;
}
