package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.protocolstack.ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.ConfigSetResponse;

/**
 * System configs (event config 124, worksheet 125) are read like the plain ones, but each set
 * also names the sub type and the channel byte, so it writes back to where it was read from.
 */
public class SysConfig extends CNormalConfig {

	@Override
	public boolean setConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam) {
		ConfigSetRequest pduReq = new ConfigSetRequest();
		ConfigSetResponse pduRep = new ConfigSetResponse();
		pduReq.mConfigType = inParam.nNormalCfgType;
		// The sub type and the channel byte pick which entry of the config is written.
		pduReq.mParam = inParam.nNormalCfgSubType;
		pduReq.mChannelNo = inParam.nExpandData;
		pduReq.mBuf = inParam.setBuffer;
		// setBuffer must not be null, since its length is read here.
		pduReq.mBufLen = pduReq.mBuf.length;

		COperate op = new COperate(OpType.REQ_CFG_SET);
		op.setSRPDU(pduReq, pduRep);
		if (device.pushOperate(op, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		// A reply only proves the device answered. Its result code must be 0.
		return pduRep.nResultCode == 0;
	}
}
