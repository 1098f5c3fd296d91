/*
 * Configuration entry points for a logged-in device. Each public AV_ method checks its arguments,
 * treats the login handle as a CDevice and rejects a disconnected device, then either hands the
 * work to a config helper created fresh for that call or builds a request itself and sends it
 * through pushOperate using the manager's network wait time. Argument and connection failures
 * record an error code on the CManager singleton and return false, while helper results pass
 * through unchanged. SetupSession fills the parameters for a media connection, and the only
 * instance state is the channel-name protocol version, which is kept for callers and not read by
 * the other methods.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_IN_NewConfig;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_IN_TalkFormat;
import com.mm.android.avnetsdk.param.AV_OUT_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfig;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_TalkFormat;
import com.mm.android.avnetsdk.param.Afk_connect_param_t;
import com.mm.android.avnetsdk.param.E_ConfigType;
import com.mm.android.avnetsdk.protocolstack.AudioFormatRequest;
import com.mm.android.avnetsdk.protocolstack.AudioFormatResponse;
import com.mm.android.avnetsdk.protocolstack.SessionRequest;
import com.mm.android.avnetsdk.protocolstack.SessionResponse;
import com.mm.android.avnetsdk.protocolstack.entity.config.Alarm;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.DDNS;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.Record;

public class CConfigFuncMdl extends CFuncMdl{
	/**
	 * Starts at 0 and changes only through setChnNameProtolcolVer.
	 */
	private int m_ChnNameProtocolVer = 0;
	public CConfigFuncMdl() {
		
	}
	
	//设置/获取 查询通道名协议的版本号。
	public int getChnNameProtolcolVer() {
		return m_ChnNameProtocolVer;
	}
	
	public void setChnNameProtolcolVer(int nVer) {
		m_ChnNameProtocolVer = nVer;
	}
	
	public boolean AV_QueryTalkFormat(AV_HANDLE hLoginID, AV_IN_TalkFormat inParam, AV_OUT_TalkFormat outParam) {
		boolean bRet = false;
		if (hLoginID == null || inParam == null || outParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return bRet;
		}
		
		// The handle must really be a CDevice; any other AV_HANDLE makes this cast throw
		// ClassCastException.
		CDevice device = (CDevice)hLoginID;
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return bRet;
		}
		
		AudioFormatRequest afReq = new AudioFormatRequest();
		COperate op = new COperate(OpType.REQ_SI_AUDIO_TALK_FORMAT);
		op.setSendPDU(afReq);
		op.setRecvPDU(new AudioFormatResponse());
		// A non-negative result means the device answered, so the response PDU on the operation
		// can be read.
		int nRet = device.pushOperate(op, CManager.instance().getNetWorkParam().nWaitTime);
		if (nRet >= 0) {
			AudioFormatResponse afRep = (AudioFormatResponse)op.getRecvPDU();
			// Only the first m_audioFormatCount entries of the response array are copied, and they
			// are appended, so formats already in outParam.lstAudioFormat stay in front of them.
			for (int i = 0; i < afRep.m_audioFormatCount; i++) {
				outParam.lstAudioFormat.add(afRep.m_audioFormat[i]);
			}
		}
	
		
		// Success depends only on nRet, so a reply with zero formats still returns true with
		// nothing added.
		if (nRet >= 0) {
			bRet = true;
		}
		
		return bRet;
	}
	
	//建立会话连接，填充连接参数
	public boolean SetupSession(CDevice device, int nChannelID, Afk_connect_param_t stuConnParam){
		boolean bRet = false;
		if (device == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return bRet;
		}
		
		int nRet = -1;
		// Devices at protocol version 6 or above are asked for a passive control connection and
		// supply the port and connection ID; older devices reuse the login IP and port, with the
		// channel number as the connection ID.
		if (device.getDevInfo().protocol_version >= 6) {
        	SessionRequest sReq = new SessionRequest(nChannelID);
        	SessionResponse sRep = new SessionResponse();
        	COperate op = new COperate(OpType.EXT_Dahua_Device_Network_ControlConnection_Passive);
        	op.setSRPDU(sReq, sRep);
    		 nRet = device.pushOperate(op, CManager.instance().getNetWorkParam().nWaitTime);
    		 // Here only exactly 0 counts as success, stricter than the nRet >= 0 test used for
    		 // the talk format query; any other result returns false without setting a last error.
    		 if (nRet == 0) {
        		 // A FaultCode other than "OK" returns false and leaves stuConnParam unchanged.
        		 if(sRep.mMap.get("FaultCode").equals("OK")) {
        			 // The server IP is the device's own address in both branches; only port and
        			 // connection ID come from the reply.
        			 stuConnParam.strSevIp = device.getDevIp();
        			 // Port and ConnectionID are optional in the reply: a missing key keeps
        			 // whatever stuConnParam already held, while a non-numeric value makes
        			 // parseInt throw NumberFormatException.
        			 String strTemp = sRep.mMap.get("Port");
        			 if(strTemp != null)
        				 stuConnParam.nSevPort = Integer.parseInt(strTemp);
        			 strTemp = sRep.mMap.get("ConnectionID");
        			 if(strTemp != null)
        				 stuConnParam.nConnectID = Integer.parseInt(strTemp);
        			 stuConnParam.userdata = device;
        		 }
        		 else return bRet;
        	 }
    		 else return bRet;
		}
		else {
			stuConnParam.strSevIp = device.getDevIp();
			stuConnParam.nSevPort = device.getDevPort();
			stuConnParam.nConnectID = nChannelID;
			stuConnParam.userdata = device;
		}
		
		bRet = true;
		return bRet;
	}
	
	public boolean AV_SetDeviceConfig(AV_HANDLE hLoginID, AV_IN_Config inParam, AV_OUT_Config outParam) {
		boolean bRet = false;
		if (hLoginID == null || inParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return bRet;
		}
		// NORMAL_CFG 与 SYS_CFG 不要求 type/value 非空
		if (inParam.type != E_ConfigType.NORMAL_CFG && inParam.type != E_ConfigType.SYS_CFG)
		if (inParam.type == null || inParam.value == null) {
			// Reached for a null type as well, because a null type passes the outer test, so
			// getConfigObj never switches on null from this path.
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return bRet;
		}
		
		CDevice device = (CDevice)hLoginID;
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return bRet;
		}
		
		// Types with no helper give null here and the method returns false without recording a
		// last error. outParam is not checked and is passed on as given.
		IConfig cfg = getConfigObj(inParam.type);
		if (cfg != null) {
			bRet = cfg.setConfig(device, inParam, outParam);
		}
		
		return bRet;
	}
	public boolean AV_GetDeviceConfig(AV_HANDLE hLoginID, AV_IN_Config inParam, AV_OUT_Config outParam) {
		boolean bRet = false;
		if (hLoginID == null || inParam == null || inParam.type == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return bRet;
		}
		
		CDevice device = (CDevice)hLoginID;
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return bRet;
		}
		
		// The type was checked for null above, which the switch in getConfigObj needs, since
		// switching on a null enum throws NullPointerException.
		IConfig cfg = getConfigObj(inParam.type);
		if (cfg != null) {
			bRet = cfg.getConfig(device, inParam, outParam);
		}
		
		return bRet;
	}
	
	/**
	 * Maps five config types to a new helper instance on every call, so no state carries between
	 * calls; any other constant leaves cfg null, which callers turn into a plain false.
	 */
	private IConfig getConfigObj(E_ConfigType cfgType) {
		IConfig cfg = null;
		switch(cfgType) {
		case NORMAL_CFG:
			cfg = new CNormalConfig();
			break;
		case CHANNEL_NAME:
			cfg = new CChannelNameConfig();
			break;
		case MEDIA_CAPABILITY:
			cfg = new CMediaAbility();
			break;
		case SYS_CFG:
			cfg = new SysConfig();
			break;
		case MMS_CFG:
			cfg = new CSMSConfig();
			break;
		}
		return cfg;
	}
	
	public boolean AV_GetNewDeviceConfig(AV_HANDLE hLoginID, AV_IN_NewConfig inParam, AV_OUT_NewConfig outParam) {
		boolean bRet = false;
		if (hLoginID == null || inParam == null || inParam.strCfgName == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return bRet;
		}
		
		CDevice device = (CDevice)hLoginID;
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return bRet;
		}

		// A fresh CNewConfig per call; the request is identified only by strCfgName and the fields
		// it reads from inParam.
		CNewConfig newCfg = new CNewConfig();
		bRet = newCfg.getNewConfig(device, inParam, outParam);
		
		return bRet;
	}
	public boolean AV_SetNewDeviceConfig(AV_HANDLE hLoginID, AV_IN_NewConfig inParam, AV_OUT_NewConfig outParam) {
		boolean bRet = false;
		// Setting also needs setBuffer, the data to send, which the get variant does not require.
		if (hLoginID == null || inParam == null || inParam.strCfgName == null || inParam.setBuffer == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return bRet;
		}
		
		CDevice device = (CDevice)hLoginID;
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return bRet;
		}

		CNewConfig newCfg = new CNewConfig();
		bRet = newCfg.setNewConfig(device, inParam, outParam);
		
		return bRet;
	}
	
	public boolean AV_GetNewDeviceConfigEx(AV_HANDLE hLoginID, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam) {
		boolean bRet = false;
		if (hLoginID == null || inParam == null || inParam.strCfgName == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return bRet;
		}
		
		CDevice device = (CDevice)hLoginID;
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return bRet;
		}

		// Names are matched exactly and case-sensitively; a name matching none of the branches
		// returns false with no last error set.
		if ("Encode".equals(inParam.strCfgName))
		{
			CEncodeConfig cfg = new CEncodeConfig();
			bRet = cfg.getConfig(device, inParam, outParam);
		}
		else if("DDNS".equals(inParam.strCfgName)){
			CDDNSConfig cfg = new CDDNSConfig();
			bRet = cfg.getConfig(device, inParam, outParam);
		}
		else if("MotionDetect".equals(inParam.strCfgName)){
			CMotionDetectConfig cfg = new CMotionDetectConfig();
			bRet = cfg.getConfig(device, inParam, outParam);
		}
		else if("Record".equals(inParam.strCfgName)){
			CRecordPlanConfig cfg = new CRecordPlanConfig();
			bRet = cfg.getConfig(device, inParam, outParam);
		}
		else if("BlindDetect".equals(inParam.strCfgName)){
			CBlindDetectConfig cfg = new CBlindDetectConfig();
			bRet = cfg.getConfig(device, inParam, outParam);
		}
		else if("Alarm".equals(inParam.strCfgName)){
			CAlarmConfig cfg = new CAlarmConfig();
			bRet = cfg.getConfig(device, inParam, outParam);
		}
		else if("FlashLight".equals(inParam.strCfgName)){
 			// FlashLight is served by CF6Config through a plain new-config request naming the
 			// method "configManager.getConfig"; only its value field is copied back, into
 			// outParam.retBuffer.
 			AV_IN_NewConfig f6InParam = new AV_IN_NewConfig();
			AV_OUT_NewConfig f6OutParam = new AV_OUT_NewConfig();
			f6InParam.strMethod = "configManager.getConfig";
			f6InParam.strCfgName = inParam.strCfgName;
			f6InParam.nChannelID = inParam.nChannelID;
			CF6Config cfg = new CF6Config();
			bRet = cfg.getF6Config(device, f6InParam, f6OutParam);
			outParam.retBuffer = f6OutParam.value;
		}
		
		return bRet;
	}
	public boolean AV_SetNewDeviceConfigEx(AV_HANDLE hLoginID, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam) {
		boolean bRet = false;
		if (hLoginID == null || inParam == null || inParam.strCfgName == null || inParam.setBuffer == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param); 
			return bRet;
		}
		
		CDevice device = (CDevice)hLoginID;
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return bRet;
		}

		if ("Encode".equals(inParam.strCfgName))
		{
			CEncodeConfig cfg = new CEncodeConfig();
			bRet = cfg.setConfig(device, inParam, outParam);
		}
		else if("DDNS".equals(inParam.strCfgName) && inParam.setBuffer instanceof DDNS){
			CDDNSConfig cfg = new CDDNSConfig();
			bRet = cfg.setConfig(device, inParam, outParam);
		}
		else if("MotionDetect".equals(inParam.strCfgName) && inParam.setBuffer instanceof MotionDetect){
			CMotionDetectConfig cfg = new CMotionDetectConfig();
			bRet = cfg.setConfig(device, inParam, outParam);
		}
		else if("Record".equals(inParam.strCfgName) && inParam.setBuffer instanceof Record){
			CRecordPlanConfig cfg = new CRecordPlanConfig();
			bRet = cfg.setConfig(device, inParam, outParam);
		}
		else if("BlindDetect".equals(inParam.strCfgName) && inParam.setBuffer instanceof BlindDetect){
			CBlindDetectConfig cfg = new CBlindDetectConfig();
			bRet = cfg.setConfig(device, inParam, outParam);
		}
		else if("Alarm".equals(inParam.strCfgName) && inParam.setBuffer instanceof Alarm){
			CAlarmConfig cfg = new CAlarmConfig();
			bRet = cfg.setConfig(device, inParam, outParam);
		}
		else if("FlashLight".equals(inParam.strCfgName)){
			CF6Config cfg = new CF6Config();
			AV_IN_NewConfig f6InParam = new AV_IN_NewConfig();
			AV_OUT_NewConfig f6OutParam = new AV_OUT_NewConfig();
			f6InParam.strMethod = "configManager.setConfig";
			f6InParam.strCfgName = inParam.strCfgName;
			f6InParam.nChannelID = inParam.nChannelID;
			// setBuffer goes across as the value; f6OutParam is dropped afterwards, so outParam
			// receives nothing for FlashLight.
			f6InParam.value = inParam.setBuffer;
			bRet = cfg.setF6Config(device, f6InParam, f6OutParam);
		}
		
		return bRet;
	}
	
	public boolean AV_GetConfigCaps(AV_HANDLE hLoginID, AV_IN_ConfigCaps inParam, AV_OUT_ConfigCaps outParam) {
		boolean bRet = false;
		// encodeArray must be present; outParam is not checked and is handed to CEncodeConfig as
		// given.
		if (hLoginID == null || inParam == null || inParam.encodeArray == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return bRet;
		}
		
		CDevice device = (CDevice)hLoginID;
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return bRet;
		}

		CEncodeConfig cfg = new CEncodeConfig();
		bRet = cfg.getConfigCaps(device, inParam, outParam);
		
		return bRet;
	}
	public boolean AV_GetAlarmCaps(AV_HANDLE hLoginID, AV_IN_AlarmCaps inParam, AV_OUT_AlarmCaps outParam) {
		boolean bRet = false;
		// Only the handle and inParam are required; outParam goes to CAlarmCapsConfig unchecked.
		if (hLoginID == null || inParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return bRet;
		}
		
		CDevice device = (CDevice)hLoginID;
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return bRet;
		}

		CAlarmCapsConfig cfg = new CAlarmCapsConfig();
		bRet = cfg.getAlarmCaps(device, inParam, outParam);
		
		return bRet;
	}
}
