/*
 * Registers and removes alarm push on a logged-in device. Start copies the caller's registration,
 * account, push list and server addresses into a PushSetRequest, and stop sends a PushDelRequest
 * for a register ID. Both use the device's session ID and a fresh sequence ID. Both share send,
 * which waits for a sequence-matched F6CommonResponse and fails on timeout or when the reply's bOK
 * is false.
 */
package com.mm.android.avnetsdk.module.push;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarm;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarmStop;
import com.mm.android.avnetsdk.param.AV_OUT_PushAlarm;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.PushDelRequest;
import com.mm.android.avnetsdk.protocolstack.PushSetRequest;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

/**
 * Alarm push: registers this client's push settings on the device (MobilePushNotification
 * config, F6 JSON) and deletes them again.
 */
public class CPushFuncMdl extends CFuncMdl {
	public boolean AV_StartPushAlarm(AV_HANDLE hLoginID, AV_IN_PushAlarm inParam, AV_OUT_PushAlarm outParam) {
		CDevice device = getDevice(hLoginID, inParam);
		if (device == null) {
			return false;
		}
		// The same ID goes into the request and into send, so the reply can be paired with this
		// request.
		int nSequenceID = SequenceHelper.getNextID();
		PushSetRequest req = new PushSetRequest(inParam.strRegisterId, inParam.lPeriodOfValidity, inParam.strEmail,
				inParam.strPassword, inParam.pushList, nSequenceID, device.getDevInfo().sessionId);
		// Device name, ID and the push and auth server addresses are not constructor arguments, so
		// they are set here before sending.
		req.m_strDevName = inParam.strDevName;
		req.m_strDevID = inParam.strDevID;
		req.m_strPushServerAddr = inParam.strPushServerAddr;
		req.m_nPushServerPort = inParam.nPushServerPort;
		req.m_strAuthServerAddr = inParam.strAuthServerAddr;
		req.m_nAuthServerPort = inParam.nAuthServerPort;
		return send(device, req, nSequenceID);
	}

	public boolean AV_StopPushAlarm(AV_HANDLE hLoginID, AV_IN_PushAlarmStop inParam) {
		CDevice device = getDevice(hLoginID, inParam);
		if (device == null) {
			return false;
		}
		int nSequenceID = SequenceHelper.getNextID();
		// Removal names the registration by strRegisterId, the ID given to AV_StartPushAlarm.
		return send(device, new PushDelRequest(inParam.strRegisterId, device.getDevInfo().sessionId, nSequenceID),
				nSequenceID);
	}

	private static boolean send(CDevice device, IPDU req, int nSequenceID) {
		F6CommonResponse rep = new F6CommonResponse();
		if (device.pushAsSequenceOperate(req, rep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		// Any failure the device reports becomes AV_ReturnData_Error; its own code is not kept.
		if (!rep.bOK) {
			CManager.instance().setLastError(AVNetSDK.AV_ReturnData_Error);
			return false;
		}
		return true;
	}
}
