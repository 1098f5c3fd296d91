/*
 * Holds flash light brightness, a nullable enable flag and a 7-by-6 schedule grid.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class FlashLight {
	public int brightness = 0;
	public Boolean enable = null;
	public TimeSection[][] stuTimeSect = new TimeSection[7][6];
}
