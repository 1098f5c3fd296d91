/*
 * Reads and switches the alarm inputs and outputs of a logged-in device. Both public calls check
 * their parameters first, then resolve the device through the private getDevice, which also checks
 * the IO type and, for outputs, that the device has any. A query waits for a REQ_ALARM_SEARCH
 * reply and returns its state array; a switch only sends an AlarmControlRequest carrying the new
 * states.
 */
package com.mm.android.avnetsdk.module.iocontrol;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_IOControl;
import com.mm.android.avnetsdk.param.AV_IN_QueryIOControlState;
import com.mm.android.avnetsdk.param.AV_OUT_QueryIOControlState;
import com.mm.android.avnetsdk.param.Afkinc;
import com.mm.android.avnetsdk.protocolstack.AlarmControlRequest;
import com.mm.android.avnetsdk.protocolstack.AlarmStateResponse;

/**
 * Alarm inputs and outputs of a device: reads their states and switches the outputs.
 */
public class CIOControlFuncMdl extends CFuncMdl {
	public boolean QueryIOControlState(AV_HANDLE hLoginID, AV_IN_QueryIOControlState inParam,
			AV_OUT_QueryIOControlState outParam) {
		// Checked before the lookup, because the lookup call reads inParam.nType.
		if (inParam == null || outParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		CDevice device = getDevice(hLoginID, inParam, inParam.nType);
		if (device == null) {
			return false;
		}
		COperate op = new COperate(OpType.REQ_ALARM_SEARCH);
		// The query passes null states to the same request type that IOControl fills with the
		// wanted states.
		op.setSRPDU(new AlarmControlRequest(inParam.nType, null), new AlarmStateResponse());
		if (pushOperate(device, op, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		// The reply's state array is handed to the caller by reference.
		outParam.bStates = ((AlarmStateResponse) op.getRecvPDU()).m_bStates;
		return true;
	}

	/** Only alarm outputs can be switched. */
	public boolean IOControl(AV_HANDLE hLoginID, AV_IN_IOControl inParam) {
		if (inParam == null || inParam.bStates == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		// Inputs are rejected with AV_ALARM_NOT_SUPPORT before any device lookup.
		if (inParam.nType != Afkinc.DH_ALARMOUTPUT) {
			CManager.instance().setLastError(AVNetSDK.AV_ALARM_NOT_SUPPORT);
			return false;
		}
		CDevice device = getDevice(hLoginID, inParam, inParam.nType);
		if (device == null) {
			return false;
		}
		// No reply is awaited; true means only that the request was sent.
		if (!send(device, new AlarmControlRequest(inParam.nType, inParam.bStates))) {
			CManager.instance().setLastError(AVNetSDK.AV_Network_Error);
			return false;
		}
		return true;
	}

	/** The connected device of the handle, checked to have the IO type; null with an error set. */
	private static CDevice getDevice(AV_HANDLE hLoginID, Object inParam, int nType) {
		CDevice device = getDevice(hLoginID, inParam);
		if (device == null) {
			return null;
		}
		// Any type other than alarm input or output fails, for queries too.
		if (nType != Afkinc.DH_ALARMINPUT && nType != Afkinc.DH_ALARMOUTPUT) {
			CManager.instance().setLastError(AVNetSDK.AV_ALARM_NOT_SUPPORT);
			return null;
		}
		// A device with no alarm outputs can neither query nor switch them; inputs have no such
		// count check.
		if (nType == Afkinc.DH_ALARMOUTPUT && device.getDevInfo().alarmoutputcount == 0) {
			CManager.instance().setLastError(AVNetSDK.AV_ALARM_OUT_NULL);
			return null;
		}
		return device;
	}
}
