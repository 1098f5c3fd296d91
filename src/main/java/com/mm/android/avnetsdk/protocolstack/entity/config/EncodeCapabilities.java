/*
 * Encoding capability holder with three main-stream and three extra-stream EncodeCapOption slots.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class EncodeCapabilities {
	public EncodeCapOption[] mainFormat = new EncodeCapOption[3];
	public EncodeCapOption[] extraFormat = new EncodeCapOption[3];
}
