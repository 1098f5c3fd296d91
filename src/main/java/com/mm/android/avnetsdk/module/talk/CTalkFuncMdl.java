/*
 * Starts and stops two-way talk: a start wraps the login handle's device in a new CTalk and
 * returns it as the talk handle, and a stop calls stopTalk on that handle.
 */
package com.mm.android.avnetsdk.module.talk;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Talk;
import com.mm.android.avnetsdk.param.AV_OUT_Talk;

/**
 * Facade over CTalk handles.
 */
public class CTalkFuncMdl extends CFuncMdl {
	/** Returns the talk handle, or null when the talk could not start. */
	public AV_HANDLE AV_StartTalk(AV_HANDLE hLoginID, AV_IN_Talk inParam, AV_OUT_Talk outParam) {
		if (hLoginID == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Invalid_Handle);
			return null;
		}
		// hLoginID must be a CDevice; a handle of another type throws ClassCastException.
		CTalk talk = new CTalk((CDevice) hLoginID);
		// A failed start drops the CTalk and returns null, so the caller holds no handle to stop.
		return talk.startTalk(inParam, outParam) ? talk : null;
	}

	public void AV_StopTalk(AV_HANDLE hTalk) {
		if (hTalk == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return;
		}
		((CTalk) hTalk).stopTalk();
	}
}
