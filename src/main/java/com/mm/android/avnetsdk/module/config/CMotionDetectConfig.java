/*
 * Reads and writes a device's motion-detection configuration in one of three formats, picked from
 * the version type that ConfigUitl.getVersionType reports for the device. The public getConfig and
 * setConfig dispatch to a get/set pair for that format. The F6 and F5 pairs send sequence-numbered
 * requests through device.pushAsSequenceOperate, and F5 sends one request per channel when
 * nChannelID is -1. The binary pair reads the raw event and timesheet blocks with
 * AVNetSDK.AV_GetDeviceConfig, and a set patches them and writes them back. Gets return a
 * MotionDetect in outParam.retBuffer, and failures return false, usually after storing an error
 * code with CManager.setLastError.
 */
package com.mm.android.avnetsdk.module.config;

import android.util.Log;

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
import com.mm.android.avnetsdk.protocolstack.MotionDetectGetConfigResponse;
import com.mm.android.avnetsdk.protocolstack.MotionDetectSetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_MOTIONDETECT;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetectOption;
import com.mm.android.avnetsdk.protocolstack.json.MD_GetMotionDetectResponseF5;
import com.mm.android.avnetsdk.protocolstack.json.MD_SetMotionDetectRequestF5;
import com.mm.android.avnetsdk.protocolstack.json.MotionDetectManagerParser;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

/**
 * 设备移动侦测配置通道。
 */
public class CMotionDetectConfig {
    /**
     * Returns false without recording a last error when the device has no version type. Any
     * version other than f6 or f5, including ones added later, falls to the binary path.
     */
    public boolean getConfig(CDevice device, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
		boolean ret;
		Afk_dvrdevice_info.config_version_type cfgVersion = ConfigUitl.getVersionType(device);
    	if(cfgVersion == null){
    		ret = false;
    	}else{
    		switch(cfgVersion){
    		case f6:
    			ret = getF6Config(device, inParam, outParam);
    			break;
    		case f5:
    			ret = getF5Config(device, inParam, outParam);
    			break;
    		case binary:
    			ret = getBinaryConfig(device, inParam, outParam);
    			break;
    		default:
    			ret = getBinaryConfig(device, inParam, outParam);
    			break;
    		}
    	}
		return ret;
	}
	
	/**
	 * Dispatches the same way as getConfig. A null version type fails silently, with no error code
	 * set.
	 */
	public boolean setConfig(CDevice device, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
		boolean ret;
		Afk_dvrdevice_info.config_version_type cfgVersion = ConfigUitl.getVersionType(device);
    	if(cfgVersion == null){
    		ret = false;
    	}else{
    		switch(cfgVersion){
    		case f6:
    			ret = setF6Config(device, inParam, outParam);
    			break;
    		case f5:
    			ret = setF5Config(device, inParam, outParam);
    			break;
    		case binary:
    			ret = setBinaryConfig(device, inParam, outParam);
    			break;
    		default:
    			ret = setBinaryConfig(device, inParam, outParam);
    			break;
    		}
    	}
		return ret;
	}
    
    /**
     * Sends one get request for the config name and channel. On success, it stores the response's
     * parsed value in outParam.retBuffer as is, so the caller gets the same object the response
     * holds.
     */
    private boolean getF6Config(CDevice device, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
    	//定义对应命令的请求、响应协议对象
    	F6ConfigGetRequest F6Req = new F6ConfigGetRequest();
    	MotionDetectGetConfigResponse F6Rep = new MotionDetectGetConfigResponse();
    	//申请一个新的序列号，用于发包及匹配一套请求、响应对象
    	int nSequenceID = SequenceHelper.getNextID();
    	//准备请求协议数据(根据协议文档，准备好各字段数据)
    	F6Req.mMethodName = inParam.strCfgName;
    	F6Req.mChannelID = inParam.nChannelID; //-1代表获取多通道
    	F6Req.m_nSequenceID = nSequenceID;
    	// The session id is read from the device info on every call, so the request always carries
    	// the device's current session.
    	F6Req.m_session = device.getDevInfo().sessionId;
    	//请求发送
    	int nRet = device.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
    	//对返回结果进行检查判断
    	if (nRet != 0){ 
    		// Any nonzero send result is recorded as a wait timeout, whatever its actual value.
    		CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
    		return false;
        }else{
        	if (!F6Rep.bOK) {
        		// Device codes 1 to 4 map to specific SDK errors. Any other code while bOK is
        		// false, including 0, is recorded as AV_Error_Unknow.
        		switch (F6Rep.nRetCode){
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
        	//获取协议解析结果，如果需要，还可以进行转换为文档中的使用类型
        	MotionDetect actualParam = (MotionDetect) F6Rep.value;
        	//结果返回
        	outParam.retBuffer = actualParam;
        }
    	
    	return true;
    }
    
    
    /**
     * Public, unlike the other format-specific methods, so it can be reached without the version
     * dispatch in setConfig. inParam.setBuffer must hold a MotionDetect, because the request is
     * built from it.
     */
    public boolean setF6Config(CDevice device, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
    	//组命令请求协议及响应协议对象
    	F6ConfigSetRequest F6Req = new MotionDetectSetConfigRequest((MotionDetect)inParam.setBuffer);
    	F6CommonResponse F6Rep = new F6CommonResponse();
    	//申请一个新的序列号，用于发包及匹配一套请求、响应对象
    	int nSequenceID = SequenceHelper.getNextID();
    	//准备请求协议数据(根据协议文档，准备好各字段数据)
    	F6Req.mMethodName = inParam.strCfgName;
    	F6Req.mChannelID = inParam.nChannelID; //-1代表多通道
    	F6Req.m_nSequenceID = nSequenceID;
    	F6Req.m_session = device.getDevInfo().sessionId;
    	//请求发送
    	int nRet = device.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
    	//对返回结果进行检查判断
    	if (nRet != 0){
    		// A send failure is recorded as AV_Illegal_Param here, while the get paths record
    		// AV_NET_WAIT_TIMEOUT.
    		CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
    		return false;
        }else{
        	if(F6Rep.bOK){
        		return true;
        	}else{
        		switch (F6Rep.nRetCode){
        		// Unlike getF6Config, a return code of 0 counts as success even when bOK is false.
        		case 0:
        			return true;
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
        }
    }
    
    
    /**
     * When nChannelID is -1, it sends one request per channel from 0 to channelcount-1 and builds
     * a single MotionDetect from the replies. Otherwise it sends one request and returns that
     * reply's MotionDetect. Any failure returns before outParam.retBuffer is assigned.
     */
    private boolean getF5Config(CDevice device, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
    	//组命令请求协议及响应协议对象
    	NewConfigGetRequest newCfgReq = new NewConfigGetRequest();
    	MD_GetMotionDetectResponseF5 newCfgRep = new MD_GetMotionDetectResponseF5();
    	if(inParam.nChannelID == -1){
    		int nCount = device.getDevInfo().channelcount;
    		MotionDetect motionDetect = new MotionDetect();
    		// The table array is sized from the device's channel count; for example, 4 channels
    		// means 4 requests filling tables[0..3]. A count of 0 skips the loop and returns an
    		// empty array with true.
    		motionDetect.tables = new MotionDetectOption[nCount];
    		for(int nChannel=0;nChannel<nCount;nChannel++){
    			//申请一个新的序列号，用于发包及匹配一套请求、响应对象
    			int nSequenceID = SequenceHelper.getNextID();
            	//准备请求协议数据(根据协议文档，准备好各字段数据)
            	newCfgReq.m_cfgName = inParam.strCfgName;
            	// The same request and response objects are reused on every pass. Only the name,
            	// channel and sequence fields are reassigned before each send.
            	newCfgReq.m_nChannel = nChannel;
            	newCfgReq.m_nSequence = nSequenceID;
            	//请求发送
            	int nRet = device.pushAsSequenceOperate(newCfgReq, newCfgRep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
            	//对返回结果进行检查判断
            	if (nRet != 0){
            		CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
            		return false;
                }else{
                	if(newCfgRep.mRetCode != 0){
                		// Codes outside 1 to 4 reach the default branch, and the reply's data is
                		// then used as if the request had succeeded.
                		switch (newCfgRep.mRetCode){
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
                			break;
                		}
                	}
                	//获取协议解析结果，如果需要，还可以进行转换为文档中的使用类型
                	motionDetect.tables[nChannel] = newCfgRep.mMotionDetect.tables[0];
                }
    		}
    		//结果返回
        	outParam.retBuffer = motionDetect;
    	}else{
    		//申请一个新的序列号，用于发包及匹配一套请求、响应对象
    		int nSequenceID = SequenceHelper.getNextID();
        	//准备请求协议数据(根据协议文档，准备好各字段数据)
        	newCfgReq.m_cfgName = inParam.strCfgName;
        	newCfgReq.m_nChannel = inParam.nChannelID;
        	newCfgReq.m_nSequence = nSequenceID;
        	//请求发送
        	int nRet = device.pushAsSequenceOperate(newCfgReq, newCfgRep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
        	//对返回结果进行检查判断
        	if (nRet != 0){
        		CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
        		return false;
            }else{
            	if(newCfgRep.mRetCode != 0){
            		switch (newCfgRep.mRetCode){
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
            			break;
            		}
            	}
            	//获取协议解析结果，如果需要，还可以进行转换为文档中的使用类型
            	MotionDetect mdcp = newCfgRep.mMotionDetect;
            	//结果返回
            	outParam.retBuffer = mdcp;
            }
    	}
    	return true;
    }
	
	/**
	 * setBuffer must be a MotionDetect. For nChannelID -1, it requires exactly channelcount tables
	 * and writes them one request per channel, stopping at the first failure, so earlier channels
	 * may already be written. For a single channel, it accepts a one-table buffer or a full
	 * per-channel buffer.
	 */
	private boolean setF5Config(CDevice device, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
    	//组命令请求协议及响应协议对象
    	MotionDetect param = (MotionDetect)inParam.setBuffer;
    	if(inParam.nChannelID == -1){
        	int cnt = param.tables.length;
        	// Example: an 8-channel device given 4 tables fails with AV_Illegal_Param before
        	// anything is sent.
        	if (cnt != device.getDevInfo().channelcount){
        		CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        		return false;
        	}
    		for(int i= 0 ; i<cnt;i++){
            	int nSequenceID1 = SequenceHelper.getNextID();
            	// Besides the table, the request is built with the channel count, the alarm output
            	// count and the loop index. m_nChannel is set separately below.
            	MD_SetMotionDetectRequestF5 newCfgSetReq = new MD_SetMotionDetectRequestF5(param.tables[i], device.getDevInfo().channelcount,device.getDevInfo().alarmoutputcount, i);
            	F6CommonResponse newCfgSetRep = new F6CommonResponse();
            	nSequenceID1 = SequenceHelper.getNextID();
            	//准备请求协议数据(根据协议文档，准备好各字段数据)
            	newCfgSetReq.m_nSequence = nSequenceID1;
            	newCfgSetReq.m_nChannel = i;
            	newCfgSetReq.m_strCfgName = inParam.strCfgName;
            	//请求发送
            	int nRet = device.pushAsSequenceOperate(newCfgSetReq, newCfgSetRep, nSequenceID1, CManager.instance().getNetWorkParam().nWaitTime);
            	//对返回结果进行检查判断
            	if (nRet != 0){
            		CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            		return false;
                }else{
                	// As in getF5Config, codes outside 1 to 4 are ignored and the loop moves on to
                	// the next channel.
                	if(!newCfgSetRep.bOK){
                		switch (newCfgSetRep.nRetCode){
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
                			break;
                		}
                	}
                }
    		}
    	}else{
    		MotionDetectOption table = new MotionDetectOption();
    		int cnt = param.tables.length;
    		// A single table is written to whichever channel is named. With a full array, for
    		// example channelcount 4 and nChannelID 2, tables[2] is used. Any other length, such
    		// as 2 tables on a 4-channel device, is rejected.
    		if(cnt == 1){
    			table = param.tables[0];
    		}else if(cnt == device.getDevInfo().channelcount){
    			table = param.tables[inParam.nChannelID];
    		}else{
        		CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        		return false;
    		}
        	int nSequenceID = SequenceHelper.getNextID();
        	MD_SetMotionDetectRequestF5 newCfgSetReq = new MD_SetMotionDetectRequestF5(table, device.getDevInfo().channelcount,device.getDevInfo().alarmoutputcount, inParam.nChannelID);
        	F6CommonResponse newCfgSetRep = new F6CommonResponse();
        	nSequenceID = SequenceHelper.getNextID();
        	//准备请求协议数据(根据协议文档，准备好各字段数据)
        	newCfgSetReq.m_nSequence = nSequenceID;
        	newCfgSetReq.m_nChannel = inParam.nChannelID;
        	newCfgSetReq.m_strCfgName = inParam.strCfgName;
        	//请求发送
        	int nRet = device.pushAsSequenceOperate(newCfgSetReq, newCfgSetRep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
        	//对返回结果进行检查判断
        	if (nRet != 0){
        		// A send failure is recorded as AV_Illegal_Param, the same as in the all-channel
        		// loop.
        		CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        		return false;
            }else{
            	// Codes outside 1 to 4 are ignored, so the method still returns true.
            	if(!newCfgSetRep.bOK){
            		switch (newCfgSetRep.nRetCode){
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
            			break;
            		}
            	}
            }
    	}
    	//结果返回

    	return true;
    }
	
	/** 以下为二进制接口时的配置实现 */
	private boolean getBinaryConfig(CDevice device, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
		//获取移动侦测的信息
		AV_IN_Config mInParam = new AV_IN_Config();
		// Reads two raw blocks for the channel, the event config and the timesheet, using the same
		// subtype 4 for both. It decodes them natively, merges them into a MotionDetect covering
		// every channel, then trims the result to the requested channel if one was given.
		AV_OUT_Config mOutParam = new AV_OUT_Config();
		mInParam.type = E_ConfigType.SYS_CFG;
		mInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_EVENT;
		mInParam.nNormalCfgSubType = 4;
		// The channel goes out shifted by one and cast to a byte, so -1 becomes 0 and channel 0
		// becomes 1. Channel 127 and above wrap to negative byte values.
		mInParam.nExpandData = (byte) (inParam.nChannelID+1);
		boolean bRet = AVNetSDK.AV_GetDeviceConfig(device, mInParam, mOutParam);
		if(!bRet){
			// A failure of either read is recorded as a wait timeout.
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}else{
			//获取移动侦测布防的信息
			AV_IN_Config eInParam = new AV_IN_Config();
			AV_OUT_Config eOutParam = new AV_OUT_Config();
			eInParam.type = E_ConfigType.SYS_CFG;
			eInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
			eInParam.nNormalCfgSubType = 4;
			eInParam.nExpandData = (byte) (inParam.nChannelID+1);
			boolean bEventRet = AVNetSDK.AV_GetDeviceConfig(device, eInParam, eOutParam);
			if(!bEventRet){
				CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return false;
			}else{
				Log.d("test","get size: "+((byte[])mOutParam.value).length);
				MotionDetect motionDetect = new MotionDetect();
				byte[] bMotionDate = (byte[])mOutParam.value;
				// The event block is split into per-channel entries using the device's channel
				// count and the block's own length. The timesheet is decoded on its own, and the
				// parser combines the two.
				CONFIG_MOTIONDETECT[] bMotiondetects = NativeProtocolHelper.getMotionEvent(bMotionDate, device.getDevInfo().channelcount,bMotionDate.length);
  				CONFIG_WORKSHEET bWorkSheet = NativeProtocolHelper.getWorkSheet((byte[])eOutParam.value);
				motionDetect = MotionDetectManagerParser.binaryToMotionDetect(bMotiondetects, bWorkSheet, device.getDevInfo().channelcount);
				if(inParam.nChannelID != -1){
					int nIndex;
					// An index past the end is clamped to the last table; for example, 3 tables
					// with nChannelID 5 gives tables[2]. The array is then replaced by a
					// one-element array.
					if(inParam.nChannelID < motionDetect.tables.length){
						nIndex = inParam.nChannelID;
					}else{
						nIndex = motionDetect.tables.length-1;
					}
					MotionDetectOption mdo = motionDetect.tables[nIndex];
					MotionDetectOption[] mds = {mdo};
					motionDetect.tables = mds;
				}
				outParam.retBuffer = motionDetect;
			}
		}
		return true;
	}
	
	/**
	 * Read-modify-write. It reads the current event and timesheet blocks, replaces the motion
	 * entries with the values converted from setBuffer, then writes the event block first and the
	 * timesheet second.
	 */
	private boolean setBinaryConfig(CDevice device, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
		//获取并更新移动侦测的信息
		AV_IN_Config getInParam = new AV_IN_Config();
		AV_OUT_Config getOutParam = new AV_OUT_Config();
		getInParam.type = E_ConfigType.SYS_CFG;
		getInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_EVENT;
		getInParam.nNormalCfgSubType = 4;
		getInParam.nExpandData = (byte) (inParam.nChannelID+1);
		boolean bGetRet = AVNetSDK.AV_GetDeviceConfig(device, getInParam, getOutParam);
		if(!bGetRet){
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}else{
			//获取移动侦测布防的信息
			AV_IN_Config eGetInParam = new AV_IN_Config();
			AV_OUT_Config eGetOutParam = new AV_OUT_Config();
			eGetInParam.type = E_ConfigType.SYS_CFG;
			eGetInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
			eGetInParam.nNormalCfgSubType = 4;
			eGetInParam.nExpandData = (byte) (inParam.nChannelID+1);
			boolean bEventRet = AVNetSDK.AV_GetDeviceConfig(device, eGetInParam, eGetOutParam);
			if(!bEventRet){
				CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return false;
			}else{
				// The byte arrays read from the device are the same ones passed to the native
				// setters and then sent, so each write starts from the device's current bytes.
				byte[] mMotionData = (byte[])getOutParam.value;
				// The write requests repeat the reads' type, subtype and shifted channel byte, so
				// each block goes back to the place it came from.
				AV_IN_Config mInParam = new AV_IN_Config();
				AV_OUT_Config mOutParam = new AV_OUT_Config();
				mInParam.type = E_ConfigType.SYS_CFG;
				mInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_EVENT;
				mInParam.nNormalCfgSubType = 4;
				mInParam.nExpandData = (byte)(inParam.nChannelID+1);
				byte[] mRWorkSheetData = (byte[])eGetOutParam.value;
				AV_IN_Config tInParam = new AV_IN_Config();
				AV_OUT_Config tOutParam = new AV_OUT_Config();
				tInParam.type = E_ConfigType.SYS_CFG;
				tInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
				tInParam.nNormalCfgSubType = 4;
				tInParam.nExpandData = (byte)(inParam.nChannelID+1);
				CONFIG_MOTIONDETECT[] bMotiondetect; 
				// The worksheet starts empty here. It is only passed to motionDetectToBinary
				// before its schedule is read below.
				CONFIG_WORKSHEET config_WORKSHEET = new CONFIG_WORKSHEET();
				if(inParam.nChannelID == -1){
					// For all channels, the whole setBuffer is converted and replaces every
					// decoded entry.
					bMotiondetect = MotionDetectManagerParser.motionDetectToBinary((MotionDetect)inParam.setBuffer,config_WORKSHEET,device.getDevInfo().channelcount);
				}else{
  					// For one channel, the device's current entries are decoded and only the
  					// converted first entry is replaced. The index is clamped like in
  					// getBinaryConfig; for example, 4 entries with nChannelID 9 gives index 3.
  					bMotiondetect = NativeProtocolHelper.getMotionEvent(mMotionData, device.getDevInfo().channelcount,mMotionData.length);
					CONFIG_MOTIONDETECT[] bMotiondetect1 = MotionDetectManagerParser.motionDetectToBinary((MotionDetect)inParam.setBuffer,config_WORKSHEET,device.getDevInfo().channelcount);
					int nIndex;
					if(inParam.nChannelID < bMotiondetect.length){
						nIndex = inParam.nChannelID;
					}else{
						nIndex = bMotiondetect.length-1;
					}
					bMotiondetect[nIndex] = bMotiondetect1[0];
	  			}
				int nLen = mMotionData.length;
  				// The updated entries are encoded back into the event block that was read, using
  				// the block's original length.
  				NativeProtocolHelper.setMotionEvent(mMotionData,bMotiondetect,device.getDevInfo().channelcount,nLen);
				mInParam.setBuffer = mMotionData;
				//7天，每天6个时间段
  				TIMESECTION[] time = new TIMESECTION[42];
				for(int i = 0; i < 7; i++){
					for(int j = 0; j < 6; j++){
						// Flattens the schedule day by day; for example, day 2, section 3 lands at
						// index 2*6+3 = 15 of the 42 entries.
						time[i* 6 + j] = config_WORKSHEET.tsSchedule[i].timesection[j];		
					}
				}						
				// Writes the worksheet and the flattened sections into the timesheet bytes that
				// were read, which are then sent as-is.
				NativeProtocolHelper.setWorkSheet(mRWorkSheetData, config_WORKSHEET, time);
				tInParam.setBuffer = mRWorkSheetData;					
				//设置移动侦测信息
				boolean bRet = AVNetSDK.AV_SetDeviceConfig(device, mInParam, mOutParam);
				if(!bRet){
					CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
					return false;
				}else{
					//设置移动侦测布防信息
					return AVNetSDK.AV_SetDeviceConfig(device, tInParam, tOutParam);
				}
			}
		}
	}
}
