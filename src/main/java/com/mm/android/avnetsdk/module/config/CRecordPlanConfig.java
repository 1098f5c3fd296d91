/*
 * Reads and writes a device's record plan, a weekly grid of 7 days by 6 time sections, in
 * whichever of three formats ConfigUitl.getVersionType reports for the device: a binary worksheet,
 * F5 requests or F6 requests. getConfig and setConfig only dispatch on that version, and a null
 * version returns false. Gets hand back a Record in outParam.retBuffer and sets expect one in
 * inParam.setBuffer. The binary set reads the current worksheet first, patches the schedule into
 * it and writes it back, while the F5 and F6 paths push sequenced requests and map device return
 * codes 1 to 4 onto last-error constants.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.param.Afkinc;
import com.mm.android.avnetsdk.param.E_ConfigType;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6ConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.F6ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.RecordGetConfigResponse;
import com.mm.android.avnetsdk.protocolstack.RecordSetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;
import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;
import com.mm.android.avnetsdk.protocolstack.json.RP_GetRecordPlanResponseF5;
import com.mm.android.avnetsdk.protocolstack.json.RP_SetRecordPlanRequestF5;
import com.mm.android.avnetsdk.protocolstack.json.TimeSctionMangerParaser;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class CRecordPlanConfig {

	public boolean getConfig(CDevice device,
			AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam) {
		
		boolean ret = false;
		// The first call per device may query it; after that the version cached in the device info
		// is returned.
		Afk_dvrdevice_info.config_version_type version = ConfigUitl.getVersionType(device);
		if( version == null ){
			return false;
		}
		
		switch (version) {
		case binary:
			ret = getBinaryConfig(device, inParam, outParam);
			break;
		case f5:
			ret = getF5Config(device, inParam, outParam);
			break;
		case f6:
			ret = getF6Config(device, inParam, outParam);
			break;
		// Any version value other than the three named ones is read through the binary path.
		default:
			ret = getBinaryConfig(device, inParam, outParam);
			break;
		}
		
		return ret;
	}
	
	public boolean setConfig(CDevice device,
			AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam) {
		Afk_dvrdevice_info.config_version_type version = ConfigUitl.getVersionType(device);
		if( version == null ){
			return false;
		}
		int ret = -1;
		switch (version) {
		case binary:
			// Each branch maps its boolean to 0 for success or 1 for failure, so the -1 start
			// value never reaches the final comparison.
			ret = (setBinaryConfig(device, inParam, outParam)) ? 0 : 1;
			break;
		case f5:
			ret = (setF5Config(device, inParam, outParam)) ? 0 : 1;
			break;
		case f6:
			ret = (setF6Config(device, inParam, outParam)) ? 0 : 1;
			break;
		default:
			ret = (setBinaryConfig(device, inParam, outParam)) ? 0 : 1;
			break;
		}
		
		return ret == 0;
	}
	
	private boolean getF6Config(CDevice device, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
		F6ConfigGetRequest F6Req = new F6ConfigGetRequest();
		RecordGetConfigResponse F6Rep = new RecordGetConfigResponse();
		// The same sequence ID is stamped into the request and passed to pushAsSequenceOperate, so
		// the two must stay one value.
		int nSequenceID = SequenceHelper.getNextID();

		F6Req.mMethodName = inParam.strCfgName;
		F6Req.mChannelID=inParam.nChannelID;
		F6Req.m_nSequenceID=nSequenceID;
		F6Req.m_session = device.getDevInfo().sessionId;

		boolean ret = false;
		int nRet = device.pushAsSequenceOperate( F6Req, F6Rep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
		// On a failed push the get records AV_NET_WAIT_TIMEOUT, while setF6Config records
		// AV_Illegal_Param for the same condition.
		if (nRet != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}else{	
			if (!F6Rep.bOK) {
				// Device codes map as 1 to AV_Error, 2 to AV_Illegal_Param, 3 to
				// AV_CAN_NOT_SET_NOW, 4 to AV_NO_PERMISSION, and anything else, say 7, to
				// AV_Error_Unknow; every branch here leaves the result false.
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
				// The response value is passed back as is, with no conversion to a Record here.
				outParam.retBuffer = F6Rep.value;
				ret = true;
			}
		}
		return ret;
	}
	
	public boolean setF6Config(CDevice device, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
		// inParam.setBuffer must hold a Record; anything else throws ClassCastException before a
		// request is built.
		F6ConfigSetRequest F6Req = new RecordSetConfigRequest((Record)inParam.setBuffer);
		F6CommonResponse F6Rep = new F6CommonResponse();
		int nSequenceID = SequenceHelper.getNextID();

		F6Req.mMethodName = inParam.strCfgName;
		F6Req.mChannelID=inParam.nChannelID;
		F6Req.m_nSequenceID=nSequenceID;
		F6Req.m_session = device.getDevInfo().sessionId;

		boolean ret = false;
		int nRet = device.pushAsSequenceOperate( F6Req, F6Rep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
		if (nRet != 0) {
			ret = false;
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		} else {
			if (!F6Rep.bOK) {
				// A response with bOK false still counts as success when nRetCode is 0, and then
				// no last error is set.
				switch (F6Rep.nRetCode) {
				case 0:
					ret = true;
					break;
				case 1:
					CManager.instance().setLastError(AVNetSDK.AV_Error);
					ret = false;
					break;
				case 2:
					CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
					ret = false;
					break;
				case 3:
					CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
					ret = false;
					break;
				case 4:
					CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
					ret = false;
					break;
				default:
					CManager.instance().setLastError(AVNetSDK.AV_Error_Unknow);
					ret = false;
					break;
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}
	
	private boolean getBinaryConfig(CDevice device,
			AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam) {
		AV_IN_Config tInParam = new AV_IN_Config();
		AV_OUT_Config tOutParam = new AV_OUT_Config();

		tInParam.type = E_ConfigType.SYS_CFG;
		tInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
		tInParam.nNormalCfgSubType = 1;
		// The zero-based channel is sent plus one and cut to a byte: channel 0 goes out as 1 and
		// channel 3 as 4.
		tInParam.nExpandData = (byte) (inParam.nChannelID + 1);
		boolean bRet = AVNetSDK.AV_GetDeviceConfig(device, tInParam, tOutParam);
		
		if (bRet) {
			Record record = new Record();
			record.tables = new RecordOption[1];
			RecordOption recordOption = new RecordOption();
			// This array is replaced by the parser's result below. The loops below assume the
			// parser returns the full 7×6 grid, meaning 7 days with 6 sections each.
			TimeSection[][] timeSection = new TimeSection[7][6];
			// The raw worksheet bytes from the read are parsed into a CONFIG_WORKSHEET and then
			// converted into the TimeSection grid.
			CONFIG_WORKSHEET bTimeSection = NativeProtocolHelper
					.getWorkSheet((byte[]) tOutParam.value);
			timeSection = TimeSctionMangerParaser
					.binaryToTimeSection(bTimeSection);
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j < 6; j++) {
					// Each of the 42 sections gets serializeRecordTypeToBinary before returning;
					// setBinaryConfig calls deserializeRecordTypeToBinary on each section of the
					// caller's grid before converting back, so the two passes pair up.
					timeSection[i][j].serializeRecordTypeToBinary();
				}
			}
			// The result always holds exactly one table, whatever channel was asked for, with the
			// grid in tables[0].
			recordOption.stuTimeSect = timeSection;
			record.tables[0] = recordOption;
			outParam.retBuffer = record;
			return true;
		} else {
			// Any failed read, whatever its cause, is recorded as AV_NET_WAIT_TIMEOUT.
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
	}

	private boolean setBinaryConfig(CDevice device,
			AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam) {
		AV_IN_Config getInParam = new AV_IN_Config();
		AV_OUT_Config getOutParam = new AV_OUT_Config();

		getInParam.type = E_ConfigType.SYS_CFG;
		getInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
		getInParam.nNormalCfgSubType = 1;
		getInParam.nExpandData = (byte) (inParam.nChannelID + 1);
		// The current worksheet is read first and its byte array becomes the buffer for the write,
		// so bytes that setWorkSheet does not overwrite go back to the device as they were read.
		boolean bGetRet = AVNetSDK.AV_GetDeviceConfig(device, getInParam,
				getOutParam);
		
		if (bGetRet) {
			byte[] mRWorkSheetData = (byte[]) getOutParam.value;	
			AV_IN_Config tInParam = new AV_IN_Config();
			AV_OUT_Config tOutParam = new AV_OUT_Config();
			tInParam.type = E_ConfigType.SYS_CFG;
			tInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
			tInParam.nNormalCfgSubType = 1;
			tInParam.nExpandData = (byte) (inParam.nChannelID + 1);
			// The same array is filled by setWorkSheet below, so the set request carries the
			// updated data.
			tInParam.setBuffer = mRWorkSheetData;		
			
			CONFIG_WORKSHEET config_WORKSHEET = new CONFIG_WORKSHEET();
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j < 6; j++) {
					((Record)(inParam.setBuffer)).tables[0].stuTimeSect[i][j].deserializeRecordTypeToBinary();
				}
			}
			// The worksheet created above is replaced by the converter's result.
			config_WORKSHEET = TimeSctionMangerParaser
					.timeSectionToBinary(((Record)(inParam.setBuffer)).tables[0].stuTimeSect,0);
			TIMESECTION[] time = new TIMESECTION[6 * 7];
			// The schedule is flattened day by day into 42 slots at index i * 6 + j, so day 2,
			// section 3 lands at 15.
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j < 6; j++) {
					time[i * 6 + j] = config_WORKSHEET.tsSchedule[i].timesection[j];
				}
			}
			NativeProtocolHelper.setWorkSheet(mRWorkSheetData,
					config_WORKSHEET, time);
			// The write's result is returned as is; no last error is set here when it fails.
			return AVNetSDK.AV_SetDeviceConfig(device, tInParam, tOutParam);
		} else {
			// A failed read stops the set before anything is written and is recorded as
			// AV_NET_WAIT_TIMEOUT.
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}
		return false;
	}
	
	private boolean getF5Config(CDevice device,
			AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam) {
		
		NewConfigGetRequest newCfgReq = new NewConfigGetRequest();
		RP_GetRecordPlanResponseF5 newCfgRep = new RP_GetRecordPlanResponseF5();
		// A channel ID of -1 fetches every channel: one request per channel from 0 to channelcount
		// - 1, each with its own sequence ID, reusing the same request and response objects.
		if(inParam.nChannelID == -1){
			int channelCount = device.getDevInfo().channelcount;
			Record record = new Record();
    	    // With a channel count of 0 no request is sent and an empty Record is returned with
    	    // true.
    	    record.tables = new RecordOption[channelCount];
    		for(int i = 0; i < channelCount; i++){
    			int nSequenceID=SequenceHelper.getNextID();
    			newCfgReq.m_cfgName = inParam.strCfgName;
    			newCfgReq.m_nChannel=i;
    			newCfgReq.m_nSequence = nSequenceID;
    			
    			int nRet=device.pushAsSequenceOperate( newCfgReq, newCfgRep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
    			if(nRet != 0){
    				// The first failing channel aborts the loop, so outParam.retBuffer stays unset
    				// and tables already gathered are dropped.
    				CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
    				return false;
    			}
    			if(newCfgRep.mRetCode !=0){
    				switch (newCfgRep.mRetCode) {
    				case 1:
    					CManager.instance().setLastError(AVNetSDK.AV_Error);
    					return false;
    				case 2:
    					CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
    					return false;
    				case 3:
    					CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
    					return false;
    				case 4:
    					CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
    					return false;
    				}
    			}
    			// Only the first table of each channel's reply is kept, stored at that channel's
    			// index.
    			record.tables[i] = newCfgRep.record.tables[0];
    		}
    		outParam.retBuffer = record;
    		
		}else{
			int nSequenceID=SequenceHelper.getNextID();
			newCfgReq.m_cfgName = inParam.strCfgName;
			newCfgReq.m_nChannel=inParam.nChannelID;
			newCfgReq.m_nSequence = nSequenceID;
			
			int nRet=device.pushAsSequenceOperate( newCfgReq, newCfgRep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
			if(nRet != 0){
				CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return false;
			}
			if(newCfgRep.mRetCode !=0){
				switch (newCfgRep.mRetCode) {
				case 1:
					CManager.instance().setLastError(AVNetSDK.AV_Error);
					return false;
				case 2:
					CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
					return false;
				case 3:
					CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
					return false;
				case 4:
					CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
					return false;
				}
			}
			// A single channel returns the reply's whole Record rather than one table of it.
			outParam.retBuffer = newCfgRep.record;
		}
		return true;
	}
	
    private boolean setF5Config(CDevice device,
			AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam) {
		
		// The Record is cast and wrapped into the request before the channel check, so a
		// non-Record buffer throws even when nChannelID is -1.
		Record record = (Record)inParam.setBuffer;
		RP_SetRecordPlanRequestF5 newCfgSetReq = new RP_SetRecordPlanRequestF5(record);
		F6CommonResponse newCfgSetRep = new F6CommonResponse();
		
		// The F5 set path handles only one channel. A value of -1 returns false without
		// setting the last error.
		if(inParam.nChannelID != -1){
			int nSequenceID=SequenceHelper.getNextID();
			newCfgSetReq.m_strCfgName = inParam.strCfgName;
			newCfgSetReq.m_nChannel=inParam.nChannelID;
			newCfgSetReq.m_nSequence = nSequenceID;
			
			int nRet=device.pushAsSequenceOperate( newCfgSetReq, newCfgSetRep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
			if(nRet != 0){
				// A failed push is recorded as AV_Illegal_Param here, as in setF6Config.
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				return false;
			}else{	
				if (!newCfgSetRep.bOK) {
					// Codes outside 1–4 fail with -2, as in the F6 set.
					switch (newCfgSetRep.nRetCode) {
					case 1:
						CManager.instance().setLastError(AVNetSDK.AV_Error);
						return false;
					case 2:
						CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
						return false;
					case 3:
						CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
						return false;
					case 4:
						CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
						return false;
					default:
						CManager.instance().setLastError(AVNetSDK.AV_Error_Unknow);
						return false;
					}
				}
				// bOK alone decides success; nRetCode is only read when bOK is false.
				return true;
			}
			
		}
		
		return false;
	}
}
