/*
 * Fills the output parameter with a device's alarm capabilities. Only devices with config version
 * type f6 are queried, through a sequenced request that waits up to the configured wait time.
 * Other known types get an empty AlarmCaps and succeed, and an undetermined type fails.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_OUT_AlarmCaps;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmCaps;
import com.mm.android.avnetsdk.protocolstack.json.AM_GetAlarmCapsRequest;
import com.mm.android.avnetsdk.protocolstack.json.AM_GetAlarmCapsResponse;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class CAlarmCapsConfig { 
   
	public boolean getAlarmCaps(CDevice device, AV_IN_AlarmCaps inParam, AV_OUT_AlarmCaps outParam){
		
		boolean result = false;
		//判断能力集配置方式
		Afk_dvrdevice_info.config_version_type type = ConfigUitl.getVersionType(device);
		
		// A null type fails without recording a last error.
		if(type == null){
			return result;
		}
		
		if(type != Afk_dvrdevice_info.config_version_type.f6){
			
			outParam.alarmCaps = new AlarmCaps();
			return true;
		}
		
		int nSequenceID = SequenceHelper.getNextID();
		//构造请求对象
		AM_GetAlarmCapsRequest req = new AM_GetAlarmCapsRequest();
		//构造响应对象
		AM_GetAlarmCapsResponse rep = new AM_GetAlarmCapsResponse();
		req.m_nSequenceID = nSequenceID;
		req.m_session = device.getDevInfo().sessionId;
		
		// 压入请求并等待响应
		int nRet = device.pushAsSequenceOperate(req, rep,
				nSequenceID,CManager.instance().getNetWorkParam().nWaitTime);
		// Any non-zero result is reported as a wait timeout, whatever its cause.
		if (nRet != 0) {
			//未获取到响应或者响应超时
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		} else {
			// Device codes 1 to 4 map to SDK errors; for example, 3 becomes AV_CAN_NOT_SET_NOW,
			// and any other non-zero code becomes AV_Error_Unknow.
			if (rep.mRetCode != 0) {
				//返回错误码
				switch (rep.mRetCode) {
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
				//获取成功
				outParam.alarmCaps = rep.mAlarmCaps;
				return true;
			}
		}
		
		// Reached only on failure, with outParam unchanged.
		return result;
	}
	
}
