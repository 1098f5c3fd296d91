/*
 * Sends one pan/tilt/zoom command to a channel of a logged-in device. ControlPTZ looks the device
 * up with getDevice, checks the channel index against the device's channel count, copies channel,
 * command type and stop flag into a PTZControlRequest and hands it to send.
 */
package com.mm.android.avnetsdk.module.control;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_PTZ;
import com.mm.android.avnetsdk.param.AV_OUT_PTZ;
import com.mm.android.avnetsdk.protocolstack.PTZControlRequest;

/**
 * Pan/tilt/zoom control. The device does not answer a PTZ command, so success means it was sent.
 */
public class CControlFuncMdl extends CFuncMdl {
	public boolean ControlPTZ(AV_HANDLE hLoginID, AV_IN_PTZ inParam, AV_OUT_PTZ outParam) {
		CDevice device = getDevice(hLoginID, inParam);
		if (device == null) {
			return false;
		}
		// Valid channels are 0 to channelcount - 1, so on a 4-channel device channel 4 is
		// rejected.
		if (inParam.nChannelID < 0 || inParam.nChannelID >= device.getDevInfo().channelcount) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		PTZControlRequest req = new PTZControlRequest();
		req.m_nChannelID = inParam.nChannelID;
		req.m_nType = inParam.nType;
		req.m_bStop = inParam.bStop;
		if (!send(device, req)) {
			CManager.instance().setLastError(AVNetSDK.AV_Network_Error);
			return false;
		}
		return true;
	}
}
