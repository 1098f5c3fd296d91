/*
 * One blind-detect table: enable flag, level, region string and the linked actions.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class BlindDetectOption {
	public boolean enable;
	public int level;
	public String region;
	public EventHandler eventHandler;
}
