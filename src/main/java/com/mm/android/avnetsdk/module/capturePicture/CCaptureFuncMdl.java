/*
 * A capture goes through three steps. createCapture checks and registers a CCapture, startCapture
 * sends a start request under a fresh serial, and stopCapture sends a stop with that serial and
 * unregisters the capture. Each request is written without waiting for a reply.
 */
package com.mm.android.avnetsdk.module.capturePicture;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Capture;
import com.mm.android.avnetsdk.param.AV_OUT_Capture;
import com.mm.android.avnetsdk.protocolstack.CaptureRequest;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

/**
 * Front-end capture: the device takes snapshots of a channel and sends them as 0xBC packets
 * marked 0x0A at [24].
 */
public class CCaptureFuncMdl extends CFuncMdl {
	/** Registers the capture for its channel; startCapture then asks the device for pictures. */
	public AV_HANDLE createCapture(AV_HANDLE hLoginID, AV_IN_Capture inParam, AV_OUT_Capture outParam) {
		CDevice device = getDevice(hLoginID, inParam);
		if (device == null) {
			return null;
		}
		// Channels count from 0; for example, channelcount 4 accepts 0 to 3, and anything else
		// fails with AV_Illegal_Param.
		if (inParam.nChannelID < 0 || inParam.nChannelID >= device.getDevInfo().channelcount) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return null;
		}
		CCapture capture = new CCapture(device, inParam);
		// Nothing is sent yet; the capture is only recorded in the device's operate data.
		device.getOperateData().addCapture(capture);
		return capture;
	}

	/** Returns the command serial that stopCapture takes, or -1. */
	public int startCapture(AV_HANDLE hCapture) {
		if (!(hCapture instanceof CCapture)) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return -1;
		}
		// Each start takes a new serial, so the caller must keep the returned one for stopCapture.
		int nSerial = SequenceHelper.getNextID();
		return send((CCapture) hCapture, true, nSerial) ? nSerial : -1;
	}

	public boolean stopCapture(AV_HANDLE hCapture, int nCmdSerial) {
		if (!(hCapture instanceof CCapture)) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		CCapture capture = (CCapture) hCapture;
		// The capture is removed even when the stop request could not be written; the caller gets
		// the send result.
		boolean bResult = send(capture, false, nCmdSerial);
		if (capture.getDevice().getOperateData() != null) {
			capture.getDevice().getOperateData().removeCapture(capture);
		}
		return bResult;
	}

	private boolean send(CCapture capture, boolean bStart, int nSerial) {
		CDevice device = capture.getDevice();
		// A disconnected device fails with AV_DEV_DISCONNECT and a failed write with
		// AV_Network_Error; in both cases startCapture returns -1.
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return false;
		}
		CaptureRequest req = new CaptureRequest();
		req.m_nChannelID = capture.getChannelId();
		req.m_bStart = bStart;
		req.m_nSerial = nSerial;
		if (!send(device, req)) {
			CManager.instance().setLastError(AVNetSDK.AV_Network_Error);
			return false;
		}
		return true;
	}
}
