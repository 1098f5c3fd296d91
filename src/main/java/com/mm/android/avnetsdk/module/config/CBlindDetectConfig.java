/*
 * Reads and writes a device's blind-detect alarm settings in one of three wire formats, chosen by
 * the device's config version. getConfig and setConfig ask ConfigUitl.getVersionType for f5, f6 or
 * binary and hand off to the matching private method. The f5 and f6 paths send request objects
 * through CDevice.pushAsSequenceOperate with a fresh sequence ID and the CManager wait time, and
 * map the device return code onto SDK error codes with CManager.setLastError. The binary path
 * reads the event and timesheet blocks with AV_GetDeviceConfig, converts them through
 * NativeProtocolHelper and BlindDetectMangerParaser, and on set writes the event block back before
 * the timesheet. Every path reports success as a boolean and puts results in pOutParam.retBuffer.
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
import com.mm.android.avnetsdk.protocolstack.BlindDetectGetConfigResponse;
import com.mm.android.avnetsdk.protocolstack.BlindDetectSetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6ConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.F6ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_BLINDDETECT;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.json.BD_GetBlindDetectResponseF5;
import com.mm.android.avnetsdk.protocolstack.json.BD_SetBlindDetectResquestF5;
import com.mm.android.avnetsdk.protocolstack.json.BlindDetectMangerParaser;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class CBlindDetectConfig {
 
    /**
     * The class has no fields, so each call depends only on its arguments, the device and the
     * CManager singleton.
     */
    public CBlindDetectConfig() {
    }

    /**
     * A null version type returns false without setting a last error here. Any type other than f5
     * or f6 falls to the default branch and uses the binary format, the same as the binary case.
     */
    public boolean getConfig(CDevice dev, AV_IN_NewConfigEx pInParam, AV_OUT_NewConfigEx pOutParam) {
    	boolean bRet = false;
    	Afk_dvrdevice_info.config_version_type type = ConfigUitl.getVersionType(dev);
    	if (type == null)
    		return bRet;
    	switch (type) {
	    	case f5:
	    		bRet = getF5Config(dev, pInParam, pOutParam);
	    		break;
	    	case f6:
	    		bRet = getF6Config(dev, pInParam, pOutParam);
	    		break;
	    	case binary:
	    		bRet = getBinaryConfig(dev, pInParam, pOutParam);
	    		break;
	    	default:
	    		bRet = getBinaryConfig(dev, pInParam, pOutParam);
	    		break;
    	}
    	return bRet;
    }
    /**
     * Every branch reads pInParam.setBuffer as a BlindDetect, either by casting it or by passing
     * it to a converter, so callers pass that type whatever format the device uses.
     */
    public boolean setConfig(CDevice dev, AV_IN_NewConfigEx pInParam, AV_OUT_NewConfigEx pOutParam) {
    	boolean bRet = false;
    	Afk_dvrdevice_info.config_version_type type = ConfigUitl.getVersionType(dev);
    	if (type == null){
    		return bRet;
    	}
    	switch (type) {
	    	case f5:
	    		bRet = setF5Config(dev, pInParam, pOutParam);
	    		break;
	    	case f6:
	    		bRet = setF6Config(dev, pInParam, pOutParam);
	    		break;
	    	case binary:
	    		bRet = setBinaryConfig(dev, pInParam, pOutParam);
	    		break;
	    	default:
	    		bRet = setBinaryConfig(dev, pInParam, pOutParam);
	    		break;
    	}
    	return bRet;
    }
    
    /**
     * Sends a single request for pInParam.nChannelID. A nonzero push result is recorded as a wait
     * timeout. A reply with bOK false maps nRetCode 1 to 4 onto specific errors and any other code
     * onto AV_Error_Unknow.
     */
    private boolean getF6Config(CDevice dev, AV_IN_NewConfigEx pInParam, AV_OUT_NewConfigEx pOutParam){
    	boolean bRet = false;    	
    	F6ConfigGetRequest F6Req = new F6ConfigGetRequest();
		BlindDetectGetConfigResponse F6Rep = new BlindDetectGetConfigResponse();
		// The same ID goes into the request and into pushAsSequenceOperate, so the push can match
		// the reply to this request.
		int nSequenceID = SequenceHelper.getNextID();

		F6Req.mMethodName = pInParam.strCfgName;
		F6Req.mChannelID = pInParam.nChannelID;
		F6Req.m_nSequenceID = nSequenceID;
		F6Req.m_session = dev.getDevInfo().sessionId;

		int nRet = dev.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID,
				CManager.instance().getNetWorkParam().nWaitTime);
		if (nRet != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		} else {
			if (!F6Rep.bOK) {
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
				// The reply value is handed to the caller as it is, with no per-channel reshaping
				// as in the f5 path.
				pOutParam.retBuffer = F6Rep.value;
				bRet = true;
			}
		}

    	return bRet;
    }
    
    /**
     * Unlike the getter, a failed push is recorded here as AV_Illegal_Param. A reply with bOK
     * false but nRetCode 0 still counts as success.
     */
    public boolean setF6Config(CDevice dev, AV_IN_NewConfigEx pInParam, AV_OUT_NewConfigEx pOutParam) {
    	boolean bRet = false;
    	F6ConfigSetRequest F6Req = new BlindDetectSetConfigRequest((BlindDetect)pInParam.setBuffer);
		F6CommonResponse F6Rep = new F6CommonResponse();
		int nSequenceID = SequenceHelper.getNextID();

		F6Req.mMethodName = pInParam.strCfgName;
		F6Req.mChannelID = pInParam.nChannelID;
		F6Req.m_nSequenceID = nSequenceID;
		F6Req.m_session = dev.getDevInfo().sessionId;

		int nRet = dev.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID,
				CManager.instance().getNetWorkParam().nWaitTime);
		if (nRet != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}else if (F6Rep.bOK == false) {
			switch (F6Rep.nRetCode) {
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
		}else{
			bRet = true;
		}
    	return bRet;
    }

    /**
     * bRet starts true, so return codes outside 1 to 4 pass as success. Channel -1 means all
     * channels: one request goes out per channel from 0 to channelcount-1. For example,
     * channelcount 4 sends m_nChannel 0, 1, 2 and 3 and fills tables[0..3]. The first failure
     * returns false at once and drops the tables collected so far.
     */
    private boolean getF5Config(CDevice dev, AV_IN_NewConfigEx pInParam,AV_OUT_NewConfigEx pOutParam){
    	boolean bRet = true;
    	// One request and one response object serve every loop iteration. Each reply is read
    	// before the next push reuses the same objects.
    	NewConfigGetRequest newCfgReq = new NewConfigGetRequest();
		BD_GetBlindDetectResponseF5 newCfgRep = new BD_GetBlindDetectResponseF5();
		if (-1 == pInParam.nChannelID) {
			int channelCount = dev.getDevInfo().channelcount;
			BlindDetect blindDetect = new BlindDetect();
			blindDetect.tables = new BlindDetectOption[channelCount];
			for (int i = 0; i < channelCount; i++) {
				int nSequenceID = SequenceHelper.getNextID();
				newCfgReq.m_cfgName = pInParam.strCfgName;
				newCfgReq.m_nChannel = i;
				newCfgReq.m_nSequence = nSequenceID;
				int nRet = dev.pushAsSequenceOperate(newCfgReq, newCfgRep,
						nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
				if (nRet != 0) {
					CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
					bRet = false;
					return bRet;
				} else {
					if (newCfgRep.mRetCode != 0) {
						switch (newCfgRep.mRetCode) {
						case 1:
							CManager.instance().setLastError(AVNetSDK.AV_Error);
							bRet = false;
							return bRet;
						case 2:
							CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
							bRet = false;
							return bRet;
						case 3:
							CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
							bRet = false;
							return bRet;
						case 4:
							CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
							bRet = false;
							return bRet;
						default:
							break;
						}
					}
					// Only the first table entry of each per-channel reply is kept, stored at the
					// index of the channel that was asked for.
					blindDetect.tables[i] = newCfgRep.mBlindDetect.tables[0];
				}
			}
			// retBuffer is set only after every channel has succeeded, so on failure the caller's
			// out param stays untouched.
			pOutParam.retBuffer = blindDetect;
		} else {
			int nSequenceID = SequenceHelper.getNextID();
			newCfgReq.m_cfgName = pInParam.strCfgName;
			newCfgReq.m_nChannel = pInParam.nChannelID;
			newCfgReq.m_nSequence = nSequenceID;
			int nRet = dev.pushAsSequenceOperate(newCfgReq, newCfgRep,
					nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
			if (nRet != 0) {
				CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				bRet = false;
				return bRet;
			} else {
				if (newCfgRep.mRetCode != 0) {
					switch (newCfgRep.mRetCode) {
					case 1:
						CManager.instance().setLastError(AVNetSDK.AV_Error);
						bRet = false;
						return bRet;
					case 2:
						CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
						bRet = false;
						return bRet;
					case 3:
						CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
						bRet = false;
						return bRet;
					case 4:
						CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
						bRet = false;
						return bRet;
					default:
						break;
					}
				}
				// For a single channel the reply's BlindDetect is returned whole.
				pOutParam.retBuffer = newCfgRep.mBlindDetect;
			}
		}
    	return bRet;
    }
    
    /**
     * For channel -1 the table count must equal the device channel count, or AV_Illegal_Param is
     * recorded before anything is sent. Channels are then written in order. A failure stops the
     * loop, but channels already written keep their new values. A reply with bOK false and a code
     * outside 1 to 4 is treated as success.
     */
    private boolean setF5Config(CDevice dev, AV_IN_NewConfigEx pInParam, AV_OUT_NewConfigEx pOutParam) {
    	boolean bRet = true;
    	BlindDetect setBlindDetect = (BlindDetect) pInParam.setBuffer;
		if (pInParam.nChannelID == -1) {
			int size = setBlindDetect.tables.length;
			if (size != dev.getDevInfo().channelcount) {
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				bRet = false;
				return bRet;
			}
			
			for (int i = 0; i < size; i++) {
				int nSequenceID = SequenceHelper.getNextID();
				// The request is built from the table for channel i together with the device's
				// channel and alarm-output counts.
				BD_SetBlindDetectResquestF5 newCfgSetReq = new BD_SetBlindDetectResquestF5(
						setBlindDetect.tables[i], dev.getDevInfo().channelcount,
						dev.getDevInfo().alarmoutputcount, i);
				F6CommonResponse newCfgSetRep = new F6CommonResponse();
				// The ID drawn above is replaced here before use, so each iteration consumes two
				// IDs and only the second is sent and waited on.
				nSequenceID = SequenceHelper.getNextID();
				newCfgSetReq.m_nSequence = nSequenceID;
				newCfgSetReq.m_nChannel = i;
				newCfgSetReq.m_strCfgName = pInParam.strCfgName;
				int nRet = dev.pushAsSequenceOperate(newCfgSetReq, newCfgSetRep,
						nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
				if (nRet != 0) {
					CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
					bRet = false;
					return bRet;
				} else {
					if (newCfgSetRep.bOK == false) {
						switch (newCfgSetRep.nRetCode) {
						case 1:
							CManager.instance().setLastError(AVNetSDK.AV_Error);
							bRet = false;
							return bRet;
						case 2:
							CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
							bRet = false;
							return bRet;
						case 3:
							CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
							bRet = false;
							return bRet;
						case 4:
							CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
							bRet = false;
							return bRet;
						default:
							break;
						}
					} else {
						continue;
					}
				}
			}
			return bRet;
		}

		// Chooses the one table to send. A single entry is used for whatever channel is named. A
		// full set of channelcount entries is indexed by the channel. For example, with
		// channelcount 8 and nChannelID 3, eight tables send tables[3] and one table sends
		// tables[0] to channel 3. Any other count fails with AV_Illegal_Param.
		BlindDetectOption g_blindDetect = new BlindDetectOption();
		int size = setBlindDetect.tables.length;
		if (size == 1) {
			g_blindDetect = setBlindDetect.tables[0];
		} else if (size == dev.getDevInfo().channelcount) {
			g_blindDetect = setBlindDetect.tables[pInParam.nChannelID];
		} else {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			bRet = false;
			return bRet;
		}

		int nSequenceID = SequenceHelper.getNextID();
		BD_SetBlindDetectResquestF5 newCfgSetReq = new BD_SetBlindDetectResquestF5(
				g_blindDetect, dev.getDevInfo().channelcount,
				dev.getDevInfo().alarmoutputcount, pInParam.nChannelID);
		F6CommonResponse newCfgSetRep = new F6CommonResponse();
		// As in the loop above, only this second ID is sent and waited on.
		nSequenceID = SequenceHelper.getNextID();
		newCfgSetReq.m_nSequence = nSequenceID;
		newCfgSetReq.m_nChannel = pInParam.nChannelID;
		newCfgSetReq.m_strCfgName = pInParam.strCfgName;
		int nRet = dev.pushAsSequenceOperate(newCfgSetReq, newCfgSetRep,
				nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
		if (nRet != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			bRet = false;
			return bRet;
		}
		else if (newCfgSetRep.bOK == false) {
			switch (newCfgSetRep.nRetCode) {
			case 1:
				CManager.instance().setLastError(AVNetSDK.AV_Error);
				bRet = false;
				return bRet;
			case 2:
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				bRet = false;
				return bRet;
			case 3:
				CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
				bRet = false;
				return bRet;
			case 4:
				CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
				bRet = false;
				return bRet;
			default:
				break;
			}
		}
    	return bRet;
    }
    /**
     * Makes two reads, both with subtype 5 and the same channel byte: the event block, then the
     * timesheet. If either read fails, a wait timeout is recorded and nothing is parsed. The two
     * parsed structs are merged into one BlindDetect for the caller.
     */
    private boolean getBinaryConfig(CDevice device, AV_IN_NewConfigEx pInParam, AV_OUT_NewConfigEx pOutParam) {
    	boolean bRet = false;
	    AV_IN_Config mInParam = new AV_IN_Config();
	    AV_OUT_Config mOutParam = new AV_OUT_Config();
	    mInParam.type = E_ConfigType.SYS_CFG;
	    mInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_EVENT;
	    mInParam.nNormalCfgSubType = 5;
	    // The channel is shifted by one and cast to a byte, so channel -1 becomes 0 and channel 0
	    // becomes 1. The cast keeps only the low 8 bits.
	    mInParam.nExpandData = (byte) (pInParam.nChannelID + 1);
	    if(!AVNetSDK.AV_GetDeviceConfig(device, mInParam, mOutParam)) {
	    	CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
	        bRet = false;
	    } else {
	        AV_IN_Config eInParam = new AV_IN_Config();
	        AV_OUT_Config eOutParam = new AV_OUT_Config();
	        eInParam.type = E_ConfigType.SYS_CFG;
	        eInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
	        eInParam.nNormalCfgSubType = 5;
	        eInParam.nExpandData = (byte) (pInParam.nChannelID + 1);
	        if(!AVNetSDK.AV_GetDeviceConfig(device, eInParam, eOutParam)) {
	        	CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
	            bRet = false;
	        }else {
	        	BlindDetect blindDetect = new BlindDetect();
	        	// The raw event bytes are interpreted using the device channel count and the
	        	// requested channel.
	        	CONFIG_BLINDDETECT bBlinddetect = NativeProtocolHelper.getCoverEvent((byte[])mOutParam.value, device.getDevInfo().channelcount, pInParam.nChannelID);
	        	CONFIG_WORKSHEET bWorkSheet = NativeProtocolHelper.getWorkSheet((byte[])eOutParam.value);
	        	blindDetect = BlindDetectMangerParaser.binaryToBlindDetect(bBlinddetect, bWorkSheet, device.getDevInfo().channelcount);
	        	pOutParam.retBuffer = blindDetect;
	            bRet = true;
	        }
	    }
	    return bRet;
}

    private boolean setBinaryConfig(CDevice device, AV_IN_NewConfigEx pInParam, AV_OUT_NewConfigEx pOutParam) {
    	boolean bRet = false;
    	//先得到盲区配置的信息，然后修改这部分的配置信息，还有对应的布防时间段也要修改好	
    	AV_IN_Config getInParam = new AV_IN_Config();
    	AV_OUT_Config getOutParam = new AV_OUT_Config();
    	getInParam.type = E_ConfigType.SYS_CFG;
    	getInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_EVENT;
    	getInParam.nNormalCfgSubType = 5;
    	getInParam.nExpandData = (byte) (pInParam.nChannelID + 1);
    	AV_IN_Config eGetInParam = new AV_IN_Config();
    	AV_OUT_Config eGetOutParam = new AV_OUT_Config();
    	if (!AVNetSDK.AV_GetDeviceConfig(device, getInParam, getOutParam)) {
	    	CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
            bRet = false;
            return bRet;
	    } else {
	       eGetInParam.type = E_ConfigType.SYS_CFG;
	       eGetInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
	       eGetInParam.nNormalCfgSubType = 5;
	       eGetInParam.nExpandData = (byte) (pInParam.nChannelID + 1);
	       if(!AVNetSDK.AV_GetDeviceConfig(device, eGetInParam, eGetOutParam)) {
	        	CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
	            bRet = false;
	            return bRet;
	       }
    	}

    	// Both fetched arrays are reused as the outgoing buffers, so bytes the converters do not
    	// touch go back to the device unchanged.
    	byte[] mBlindData = (byte[]) getOutParam.value;
    	AV_IN_Config mInParam = new AV_IN_Config();
    	AV_OUT_Config mOutParam = new AV_OUT_Config();
        mInParam.type = E_ConfigType.SYS_CFG;
        mInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_EVENT;
        mInParam.nNormalCfgSubType = 5;
        mInParam.nExpandData = (byte) (pInParam.nChannelID + 1);
		
        byte[] mRWorkSheetData = (byte[]) eGetOutParam.value;
        AV_IN_Config tInParam = new AV_IN_Config();
    	AV_OUT_Config tOutParam = new AV_OUT_Config();
        tInParam.type = E_ConfigType.SYS_CFG;
        tInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
        tInParam.nNormalCfgSubType = 5;
        tInParam.nExpandData = (byte) (pInParam.nChannelID + 1);
		
	    // config_WORKSHEET is passed to blindDetectToBinary and read afterwards, so the schedule
	    // written below comes from this conversion of the caller's BlindDetect.
	    CONFIG_WORKSHEET config_WORKSHEET = new CONFIG_WORKSHEET();
	    CONFIG_BLINDDETECT bBlinddetect = new CONFIG_BLINDDETECT();
	    bBlinddetect = BlindDetectMangerParaser.blindDetectToBinary((BlindDetect)pInParam.setBuffer, config_WORKSHEET, device.getDevInfo().channelcount);
	    // setCoverEvent is given the fetched bytes and its result is not captured, so the fetched
	    // array itself is what gets sent as the event block.
	    NativeProtocolHelper.setCoverEvent(mBlindData, bBlinddetect, device.getDevInfo().channelcount, pInParam.nChannelID);
	    mInParam.setBuffer = mBlindData;
	    
	    // Flattens seven days of six sections each into 42 entries, day-major. For example, day 2
	    // section 3 lands at index 2*6+3 = 15.
	    TIMESECTION[] time = new TIMESECTION[6 * 7];
	    for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				time[i * 6 + j] = config_WORKSHEET.tsSchedule[i].timesection[j];
			}
		}
	    NativeProtocolHelper.setWorkSheet(mRWorkSheetData, config_WORKSHEET, time);
	    tInParam.setBuffer = mRWorkSheetData;
	    
	    // The event block is written first. If that write fails, a wait timeout is recorded and
	    // the timesheet is not sent. If the timesheet write fails, false is returned without
	    // setting a last error here, and the event block stays written.
	    bRet = AVNetSDK.AV_SetDeviceConfig(device, mInParam, mOutParam);
	    if (!bRet) {
	    	CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
	        bRet = false;
	        return bRet;
	   	}
	    bRet = AVNetSDK.AV_SetDeviceConfig(device, tInParam, tOutParam);
	    return bRet;
    }
}
