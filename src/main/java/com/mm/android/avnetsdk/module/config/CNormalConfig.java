/*
 * Sends one configuration get or set to a device as a request and response PDU pair wrapped in a
 * COperate, pushed through the device with the manager's network wait time. Set carries the
 * caller's raw buffer under the given config type; get carries type, subtype and channel and
 * returns the device's buffer in outParam.value. delConfig always returns false without contacting
 * the device.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.protocolstack.ConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.ConfigGetResponse;
import com.mm.android.avnetsdk.protocolstack.ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.ConfigSetResponse;

public class CNormalConfig implements IConfig{

	@Override
	public boolean setConfig(CDevice device,
							AV_IN_Config inParam, AV_OUT_Config outParam) {
		ConfigSetRequest pduReq = new ConfigSetRequest();
		ConfigSetResponse pduRep = new ConfigSetResponse();
		pduReq.mConfigType=inParam.nNormalCfgType;
		pduReq.mBuf = inParam.setBuffer;		
		// The length comes from the array itself, so inParam.setBuffer must not be null; a null
		// buffer throws here before anything is sent.
		pduReq.mBufLen = pduReq.mBuf.length;
		
		COperate op = new COperate(OpType.REQ_CFG_SET);
		op.setSRPDU(pduReq, pduRep);
		int nRet = device.pushOperate(op, CManager.instance().getNetWorkParam().nWaitTime);
		
		// Only a transport failure sets the last error. A device rejection returns false and
		// leaves the last error unchanged.
		if (nRet != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		} 

		if( pduRep.nResultCode != 0 ){
			return false;
		}
		return true;
	}

	@Override
	public boolean getConfig(CDevice device,
			AV_IN_Config inParam, AV_OUT_Config outParam) {
		ConfigGetRequest pduReq = new ConfigGetRequest();
		pduReq.m_nConfigType=inParam.nNormalCfgType;
		pduReq.m_nParam=inParam.nNormalCfgSubType;
		pduReq.m_ChannelNo = inParam.nExpandData;
		
		ConfigGetResponse repPDU = new ConfigGetResponse();
		
		COperate op = new COperate(OpType.REQ_CFG_GET_ENCODE);
		op.setSRPDU(pduReq, repPDU);

		int nRet = device.pushOperate(op, CManager.instance().getNetWorkParam().nWaitTime);
		boolean ret = false;
		
		// Unlike setConfig, no result code in the response is checked: a push result of 0 alone
		// counts as success.
		if (nRet != 0) {
			ret = false;
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			
		} else {
			outParam.value = repPDU.m_retBuffer;				
			ret = true;
		}
		return ret;
	}


	@Override
	public boolean delConfig(CDevice device, AV_IN_Config inParam,
			AV_OUT_Config outParam) {
		return false;
	}
	
	
}
