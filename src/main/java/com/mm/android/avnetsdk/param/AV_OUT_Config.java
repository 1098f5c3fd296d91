/*
 * Result of a device config get, held as an untyped object for the caller to cast.
 */
package com.mm.android.avnetsdk.param;

public class AV_OUT_Config {
	public Object value;
}
