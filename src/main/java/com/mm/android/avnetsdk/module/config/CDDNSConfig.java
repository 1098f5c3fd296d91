/*
 * Reads and writes a device's DDNS settings, picking the wire format from the device's config
 * version type. getConfig and setConfig are the public entry points. They return false at once on
 * a null type, send f6 devices through a sequenced request/response exchange, and send every other
 * type through the generic normal-config call with a text encoding. Read results come back as a
 * DDNS object holding DDNSOption tables in outParam.retBuffer. Most failure paths record an error
 * code on the CManager singleton before returning false.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.param.E_ConfigType;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.DDNSGetConfigResponse;
import com.mm.android.avnetsdk.protocolstack.DDNSSetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6ConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.F6ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.DDNS;
import com.mm.android.avnetsdk.protocolstack.entity.config.DDNSOption;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class CDDNSConfig {

	public boolean getConfig(CDevice device, AV_IN_NewConfigEx inParam,
			AV_OUT_NewConfigEx outParam) {
		
		boolean bRet = false;
		
		Afk_dvrdevice_info.config_version_type type = ConfigUitl.getVersionType(device);
		if (type == null) {
			return false;
		}
		
		switch(type) {
		case binary:
			bRet = getBinaryConfig(device, inParam, outParam);
			break;
		case f6:
			bRet = getF6Config(device, inParam, outParam);
			break;
		// Version types other than binary and f6 fall back to the binary text format, here and in
		// setConfig.
		default:
			bRet = getBinaryConfig(device, inParam, outParam);
			break;
		}
		return bRet;
	}

	public boolean setConfig(CDevice device, AV_IN_NewConfigEx inParam,
			AV_OUT_NewConfigEx outParam) {
		
		boolean bRet = false;
		
		Afk_dvrdevice_info.config_version_type type = ConfigUitl.getVersionType(device);
		if (type == null) {
			return false;
		}
		
		switch (type) {
		case binary:
			bRet = setBinaryConfig(device, inParam, outParam);
			break;
		case f6:
			bRet = setF6Config(device, inParam, outParam);
			break;
		default:
			bRet = setBinaryConfig(device, inParam, outParam);
			break;
		}
		return bRet;
	}
	
	private boolean getBinaryConfig(CDevice device, AV_IN_NewConfigEx inParam,
			AV_OUT_NewConfigEx outParam) {
		boolean bRet;
		AV_IN_Config ddnsInParam = new AV_IN_Config();
		AV_OUT_Config ddnsOutParam = new AV_OUT_Config();
		
		ddnsInParam.type = E_ConfigType.NORMAL_CFG;
		// The same normal-config code is written back by setBinaryConfig, so the two must stay in
		// step.
		ddnsInParam.nNormalCfgType = -116;
		bRet = AVNetSDK.AV_GetDeviceConfig(device, ddnsInParam, ddnsOutParam);
		
		if (bRet) {
			// entries are separated by "::", fields within an entry by "&&"
			String[] ddnsInfos = new String((byte[]) ddnsOutParam.value).split("::");
			DDNS ddns = new DDNS();
			// Every slot is filled before retBuffer is set, because any bad entry returns early.
			ddns.tables = new DDNSOption[ddnsInfos.length];
			
			try {
				for (int i = 0; i < ddnsInfos.length; i++) {
					DDNSOption ddnsOption = new DDNSOption();
					String[] ddnsInfo= ddnsInfos[i].split("&&");
					// Each entry needs at least ten fields, and any beyond the tenth are ignored.
					// String.split drops trailing empty strings, so an entry whose last fields are
					// empty also counts as short. One short entry fails the whole read, and
					// outParam keeps its previous buffer.
					if (ddnsInfo.length < 10) {
						CManager.instance().setLastError(AVNetSDK.AV_Error);
						return false;
					}
					ddnsOption.id = Integer.valueOf(ddnsInfo[0]);
					// Only the exact text "0" disables an entry; any other value, such as "2" or
					// "", enables it.
					if ("0".equals(ddnsInfo[1])) {
						ddnsOption.enable = false;
					} else {
						ddnsOption.enable = true;
					}
					ddnsOption.protocol = ddnsInfo[2];
					ddnsOption.address = ddnsInfo[3];
					ddnsOption.port = Integer.valueOf(ddnsInfo[4]);
					ddnsOption.hostName = ddnsInfo[5];
					ddnsOption.userName = ddnsInfo[6];
					ddnsOption.password = ddnsInfo[7];
					ddnsOption.alias = ddnsInfo[8];
					ddnsOption.keepAlive = Integer.valueOf(ddnsInfo[9]);
					ddns.tables[i] = ddnsOption;
				}
			} catch (NumberFormatException e) {
				CManager.instance().setLastError(AVNetSDK.AV_Error);
				return false;
			}
			
			outParam.retBuffer = ddns;
			return true;
		}
		// Any false result from AV_GetDeviceConfig is reported as a wait timeout.
		CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		return false;
	}
	
	private boolean setBinaryConfig(CDevice device, AV_IN_NewConfigEx inParam,
			AV_OUT_NewConfigEx outParam) {
		boolean bRet;
		AV_IN_Config ddnsInParam = new AV_IN_Config();
		AV_OUT_Config ddnsOutParam = new AV_OUT_Config();
		
		ddnsInParam.type = E_ConfigType.NORMAL_CFG;
		ddnsInParam.nNormalCfgType = -116;
		
		// Precondition: setBuffer must hold a DDNS whose tables array is non-null.
		DDNS ddns = (DDNS) inParam.setBuffer;
		DDNSOption[] ddnsOptions = ddns.tables;
		int len = ddnsOptions.length;
		
		// Builds the format getBinaryConfig parses: ten fields joined by "&&", entries joined by
		// "::", with no separator after the last. For example, one enabled entry with id 1, port
		// 80 and keepAlive 30 gives "1&&1&&proto&&addr&&80&&host&&user&&pass&&alias&&30". Null
		// strings are appended as "null", and an empty tables array sends an empty buffer.
		StringBuffer setData = new StringBuffer();
		for (int i = 0; i < len; i++) {
			DDNSOption ddnsOption = ddnsOptions[i];
			setData.append(ddnsOption.id + "&&");
			
			if (ddnsOption.enable) {
				setData.append("1&&");
			} else {
				setData.append("0&&");
			}
			setData.append(ddnsOption.protocol + "&&");
			setData.append(ddnsOption.address + "&&");
			setData.append(ddnsOption.port + "&&");
			setData.append(ddnsOption.hostName + "&&");
			setData.append(ddnsOption.userName + "&&");
			setData.append(ddnsOption.password + "&&");
			setData.append(ddnsOption.alias + "&&");
			if (i < len - 1) {
				setData.append(ddnsOption.keepAlive + "::");
			} else {
				setData.append(ddnsOption.keepAlive);
			}
		}
		
		// getBytes uses the platform default charset, which matches the new String call used when
		// parsing.
		byte[] setBuffer = setData.toString().getBytes();
		ddnsInParam.setBuffer = setBuffer;
		
		// Unlike the read path, this sets no last error and returns the SDK result as it is.
		bRet = AVNetSDK.AV_SetDeviceConfig(device, ddnsInParam, ddnsOutParam);
		return bRet;
	}
	
	private boolean getF6Config(CDevice device, AV_IN_NewConfigEx inParam,
			AV_OUT_NewConfigEx outParam) {
		// F6server
		boolean bRet = false;
		
		F6ConfigGetRequest F6Req = new F6ConfigGetRequest();
		DDNSGetConfigResponse F6Rep = new DDNSGetConfigResponse();
		
		// The same sequence ID goes into the request and into pushAsSequenceOperate so the reply
		// can be matched to it.
		int nSequenceID = SequenceHelper.getNextID();

		F6Req.mMethodName = inParam.strCfgName;
		F6Req.mChannelID = inParam.nChannelID;

		F6Req.m_nSequenceID = nSequenceID;
		F6Req.m_session = device.getDevInfo().sessionId;
		
		// A return of 0 means a reply filled F6Rep within the configured network wait time.
		int nRet = device.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID,
					CManager.instance().getNetWorkParam().nWaitTime);
		
		if (0 == nRet) {
			if (!F6Rep.bOK) {
				// Device return codes map to SDK errors: 1 generic, 2 illegal parameter, 3 cannot
				// set now, 4 no permission, and anything else unknown. Code 0 with bOK false
				// therefore lands on unknown here.
				switch (F6Rep.nRetCode) {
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
				outParam.retBuffer = F6Rep.value;
			}
		} else {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}
		
		return bRet;
	}
	
	public boolean setF6Config(CDevice device, AV_IN_NewConfigEx inParam,
			AV_OUT_NewConfigEx outParam) {
		// F6server
		boolean bRet = false;
		
		// The DDNS object from setBuffer is handed to DDNSSetConfigRequest, which carries it in
		// the request.
		F6ConfigSetRequest F6Req = new DDNSSetConfigRequest((DDNS) inParam.setBuffer);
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
				// Here a return code of 0 counts as success even when bOK is false, unlike in
				// getF6Config.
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
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}
		
		return bRet;
	}
}
