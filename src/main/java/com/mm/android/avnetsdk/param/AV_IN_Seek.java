/*
 * Seek target, given as an absolute AV_Time playback position.
 */
package com.mm.android.avnetsdk.param;

public class AV_IN_Seek {
	public AV_Time stuPlayPos;
}
