/*
 * Callbacks the caller implements to follow a player; most of them receive the stream handle,
 * while onRecordInfo receives a window index instead, and onPlayPos returns an int to the SDK.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avplaysdk.PlayEvent;

import java.util.List;

/** Events of the player behind a stream handle. */
public interface IAV_PlayerEventListener {
	void onPlayEvent(AV_HANDLE handle, PlayEvent event);

	void onResolutionChange(AV_HANDLE handle, int nWidth, int nHeight);

	void onFrameLost(AV_HANDLE handle);

	void onNotSupportedEncode(AV_HANDLE handle);

	void onRecordInfo(int nWindowIndex, AV_Time startTime, AV_Time endTime, List<RecordFileInfo> files);

	void playBackFinish(AV_HANDLE handle);

	int onPlayPos(AV_HANDLE handle, AV_PlayPosInfo posInfo, Object userParam);
}
