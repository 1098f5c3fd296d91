/*
 * Starts and stops a device's GPS subscription by sending a GpsSubscribeRequest without waiting
 * for an answer. The handle returned on start is the CGpsSubscibe that stop later takes.
 */
package com.mm.android.avnetsdk.module.alarmSubscibe;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_GPS;
import com.mm.android.avnetsdk.param.AV_OUT_GPS;
import com.mm.android.avnetsdk.protocolstack.GpsSubscribeRequest;

/**
 * Alarm subscriptions; the GPS one is the only kind. One subscription per device: the device's
 * 0x69 GPS messages go to the last one started.
 */
public class CAlarmSubscibeFuncMdl extends CFuncMdl {
	public AV_HANDLE sendGPSAlarm(AV_HANDLE hLoginID, AV_IN_GPS inParam, AV_OUT_GPS outParam) {
		CDevice device = getDevice(hLoginID, inParam);
		if (device == null) {
			return null;
		}
		CGpsSubscibe gps = new CGpsSubscibe(device, inParam);
		// Registered before the request goes out and undone if the write fails, so a failed start
		// leaves no subscription behind.
		device.getOperateData().setGps(gps);
		if (!send(device, true)) {
			device.getOperateData().setGps(null);
			CManager.instance().setLastError(AVNetSDK.AV_Network_Error);
			return null;
		}
		return gps;
	}

	public void stopGPSAlarm(AV_HANDLE hGpsHandle) {
		if (!(hGpsHandle instanceof CGpsSubscibe)) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return;
		}
		CDevice device = ((CGpsSubscibe) hGpsHandle).getDevice();
		// On a lost connection, nothing is sent, the registration stays and no error is set.
		if (device.isDisConnect()) {
			return;
		}
		// The stop request's result is not checked; the registration is cleared either way.
		send(device, false);
		device.getOperateData().setGps(null);
	}

	private boolean send(CDevice device, boolean bStart) {
		GpsSubscribeRequest req = new GpsSubscribeRequest();
		req.m_bStart = bStart;
		return send(device, req);
	}
}
