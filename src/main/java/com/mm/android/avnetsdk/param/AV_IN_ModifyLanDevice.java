/*
 * Wraps one LanDevice as the single input field of a device change.
 */
package com.mm.android.avnetsdk.param;

public class AV_IN_ModifyLanDevice {
	public LanDevice lanDevice;
}
