/*
 * Sends F6 get and set configuration requests to a device by config name. FlashLight is the only
 * config that can be set, and "FlashLight" and "ANY" are the only names that can be read. Each
 * request gets a fresh sequence ID and the device's session ID, is sent with pushAsSequenceOperate
 * under the configured wait time, and has its reply code mapped to a last error on the CManager
 * singleton. delConfig does nothing and returns false.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_NewConfig;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfig;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6ConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.F6ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.FlashLightGetConfigResponse;
import com.mm.android.avnetsdk.protocolstack.FlashLightSetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.FlashLight;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class CF6Config {
	public CF6Config() {
		
	}
	
	public boolean setF6Config(CDevice device, AV_IN_NewConfig inParam,
			AV_OUT_NewConfig outParam) {
		boolean bRet = false;

		// The name is compared ignoring case, and the value must be a FlashLight instance. If
		// either check fails, an illegal-parameter error is set and nothing is sent.
		if(inParam.strCfgName.compareToIgnoreCase("FlashLight") == 0 && inParam.value instanceof FlashLight){
			F6ConfigSetRequest F6Req = new FlashLightSetConfigRequest((FlashLight)inParam.value);
			F6CommonResponse F6Rep = new F6CommonResponse();

			int nSequenceID = SequenceHelper.getNextID();

			F6Req.mMethodName = inParam.strCfgName;
			F6Req.mChannelID = inParam.nChannelID;

			F6Req.m_nSequenceID = nSequenceID;
			F6Req.m_session = device.getDevInfo().sessionId;

			int nRet = device.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID,
					CManager.instance().getNetWorkParam().nWaitTime);
			if (0 == nRet) {			
				if (!F6Rep.bOK) {
					switch (F6Rep.nRetCode) {
					// A return code of 0 counts as success even when bOK is false.
					case 0:
						bRet = true;
						break;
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
				} else {
					bRet = true;
				}
			} else {
				// 发送失败
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			}

		}else{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}

		return bRet;
	}
	
	public boolean getF6Config(CDevice device, AV_IN_NewConfig inParam,
			AV_OUT_NewConfig outParam) {
		boolean bRet = false;

		F6ConfigGetRequest F6Req = new F6ConfigGetRequest();
		F6CommonResponse F6Rep = null;
		
		String methodName = inParam.strCfgName; 
		// The match here is case-sensitive, unlike in setF6Config. Any other name is an illegal
		// parameter, and nothing is sent.
		if("FlashLight".equals(methodName)){
			F6Rep = new FlashLightGetConfigResponse();
		}else if("ANY".equals(methodName)){
			// "ANY" reads into a plain common response with no config-specific parsing.
			F6Rep = new F6CommonResponse();
		}else{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return bRet;
		}
		
		int nSequenceID = SequenceHelper.getNextID();

		F6Req.mMethodName = inParam.strCfgName;
		F6Req.mChannelID = inParam.nChannelID;

		F6Req.m_nSequenceID = nSequenceID;
		F6Req.m_session = device.getDevInfo().sessionId;
		
		int nRet = device.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID,
					CManager.instance().getNetWorkParam().nWaitTime);
		
		if(0 == nRet) {
			// For "ANY", any reply that arrives counts as success regardless of bOK, and
			// outParam.value is left untouched.
			if("ANY".equals(F6Req.mMethodName)) {
				bRet = true;
			}  else if(!F6Rep.bOK) {
				switch(F6Rep.nRetCode) {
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
			} else {
				bRet = true;
				// The value is whatever the chosen response type parsed, such as the FlashLight
				// settings.
				outParam.value = F6Rep.value;
			}
		} else {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}
		return bRet;
	}
	
	public boolean delConfig(CDevice device, AV_IN_NewConfig inParam,
			AV_OUT_NewConfig outParam) {
		// Sends nothing and sets no last error.
		return false;
	}
}
