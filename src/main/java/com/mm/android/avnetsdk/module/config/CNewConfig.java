/*
 * Gets and sets named configurations as raw byte buffers through sequence-matched requests. Each
 * call takes a fresh ID from SequenceHelper, puts it in the request and passes the same ID to
 * pushAsSequenceOperate, which blocks for the network wait time. A nonzero push result records a
 * timeout or parameter error. A reply that reports failure is turned into an AVNetSDK error by
 * setRetError.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_NewConfig;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfig;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetResponse;
import com.mm.android.avnetsdk.protocolstack.NewConfigSetRequest;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

/**
 * Any F5 config by name, as raw JSON bytes: a get returns the reply body in outParam.value, a
 * set sends inParam.setBuffer as it is.
 */
public class CNewConfig {

	public boolean getNewConfig(CDevice device, AV_IN_NewConfig inParam, AV_OUT_NewConfig outParam) {
		NewConfigGetRequest newCfgReq = new NewConfigGetRequest();
		NewConfigGetResponse newCfgRep = new NewConfigGetResponse();
		// The request and the push call must carry the same ID, since replies of this kind are
		// paired with their request by sequence ID.
		int nSequenceID = SequenceHelper.getNextID();
		newCfgReq.m_cfgName = inParam.strCfgName;
		newCfgReq.m_nChannel = inParam.nChannelID;
		newCfgReq.m_nSequence = nSequenceID;
		if (device.pushAsSequenceOperate(newCfgReq, newCfgRep, nSequenceID,
				CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		// mRetCode 0 is success; any other code leaves outParam.value as it was and records the
		// mapped error.
		if (newCfgRep.mRetCode != 0) {
			setRetError(newCfgRep.mRetCode);
			return false;
		}
		outParam.value = newCfgRep.m_buffer;
		return true;
	}

	public boolean setNewConfig(CDevice device, AV_IN_NewConfig inParam, AV_OUT_NewConfig outParam) {
		NewConfigSetRequest newCfgSetReq = new NewConfigSetRequest();
		F6CommonResponse newCfgSetRep = new F6CommonResponse();
		int nSequenceID = SequenceHelper.getNextID();
		newCfgSetReq.m_strCfgName = inParam.strCfgName;
		newCfgSetReq.m_nChannel = inParam.nChannelID;
		newCfgSetReq.m_nSequence = nSequenceID;
		// inParam.setBuffer is passed on unchanged as the body of the set.
		newCfgSetReq.m_buffer = inParam.setBuffer;
		if (device.pushAsSequenceOperate(newCfgSetReq, newCfgSetRep, nSequenceID,
				CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		// bOK is the success flag; nRetCode is read only when it is false.
		if (!newCfgSetRep.bOK) {
			setRetError(newCfgSetRep.nRetCode);
			return false;
		}
		return true;
	}

	/**
	 * Maps a device return code to the last error: 1 general error, 2 illegal parameter, 3 cannot
	 * set now, 4 no permission, and any other code, 0 included, unknown error.
	 */
	private static void setRetError(int nRetCode) {
		switch (nRetCode) {
		case 1:
			CManager.instance().setLastError(AVNetSDK.AV_Error);
			break;
		case 2:
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			break;
		case 3:
			CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
			break;
		case 4:
			CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
			break;
		default:
			CManager.instance().setLastError(AVNetSDK.AV_Error_Unknow);
			break;
		}
	}
}
