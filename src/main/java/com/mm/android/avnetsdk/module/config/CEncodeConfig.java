/*
 * Reads and writes per-channel video encode settings on a device and reports what encode values
 * each channel supports. Requests use one of three wire formats (binary, f5 or f6), chosen from
 * the config version type that ConfigUitl reports for the device. getConfig and setConfig dispatch
 * to matching private variants, and getConfigCaps sends binary and f5 devices to a locally
 * computed capability set and f6 devices to a remote query. Encode data moves as a List<Encode>
 * through messIn.setBuffer and messOut.retBuffer. Each failure returns false, and most failures
 * first record an error code through CManager's last-error setter. The local capability path
 * caches device-derived masks and tables on the device's shared Afk_dvrdevice_info, so later calls
 * skip those queries.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.param.Afkinc;
import com.mm.android.avnetsdk.param.CFG_MediaAbility;
import com.mm.android.avnetsdk.param.E_ConfigType;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetResponse;
import com.mm.android.avnetsdk.protocolstack.NewConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassDevDspCap;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassEncodeOption;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassPrevideoCapture;
import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeCapOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeCapabilities;
import com.mm.android.avnetsdk.protocolstack.json.CM_ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.json.CM_GetConfigEncodeResponse;
import com.mm.android.avnetsdk.protocolstack.json.CM_GetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.json.EM_GetConfigCapsRequest;
import com.mm.android.avnetsdk.protocolstack.json.EM_GetConfigCapsResponse;
import com.mm.android.avnetsdk.protocolstack.json.EncodeManagerParser;
import com.mm.android.avnetsdk.protocolstack.json.LocalConfigCapUtil;
import com.mm.android.avnetsdk.utilty.ExtByte;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields; the only state it touches is each device's info object and CManager's last
 * error. Every request takes its own id from SequenceHelper so pushAsSequenceOperate can pair it
 * with its response.
 */
public class CEncodeConfig {
	
	/**
	 * On success messOut.retBuffer holds a List<Encode>. On the f5 and binary paths a
	 * messIn.nChannelID of -1 asks for every channel.
	 */
	public boolean getConfig(CDevice dev, AV_IN_NewConfigEx messIn, AV_OUT_NewConfigEx messOut) {
		// NVR devices with exactly 128 channels return false here without sending any request, and
		// so does a missing (null) config version type.
		if(!dev.getDevInfo().szDevType.contains("NVR") || dev.getDevInfo().channelcount != 128)  {
		// A null version type skips the switch and reaches the final return false without setting
		// a last error.
		Afk_dvrdevice_info.config_version_type type = ConfigUitl.getVersionType(dev);
		if(type != null) {
			switch (type) {
			case binary:
				return getBinaryConfig(dev,messIn,messOut);
			case f5:
				return getF5Config(dev,messIn,messOut);
			case f6:
				return getF6Config(dev,messIn,messOut);
			// Any version type other than the three listed is handled as binary.
			default:
				return getBinaryConfig(dev,messIn,messOut);
			} 
		}
		}
		return false;
	}
	
	/**
	 * Expects messIn.setBuffer to hold a List<Encode>. Dispatch matches getConfig, except that
	 * there is no NVR channel-count check here.
	 */
	public boolean setConfig(CDevice dev, AV_IN_NewConfigEx messIn, AV_OUT_NewConfigEx messOut) {
		Afk_dvrdevice_info.config_version_type type = ConfigUitl.getVersionType(dev);
		if(type == null) {
			return false;
		}else {
			switch (type) {
			case binary:
				return setBinaryConfig(dev,messIn,messOut);
			case f5:
				return setF5Config(dev,messIn,messOut);
			case f6:
				return setF6Config(dev,messIn,messOut);
			default:
				return setBinaryConfig(dev,messIn,messOut);
			} 
		}
	}

	/**
	 * Sends the whole encode list as one JSON table in a single request, addressed to
	 * messIn.nChannelID.
	 */
	private boolean setF6Config(CDevice dev, AV_IN_NewConfigEx messIn, AV_OUT_NewConfigEx messOut) {
		CM_ConfigSetRequest F6Req = new CM_ConfigSetRequest();
		F6CommonResponse F6Rep = new F6CommonResponse();
		int nSequenceID = SequenceHelper.getNextID();
		F6Req.mMethodName = messIn.strCfgName;
		F6Req.mChannelID = messIn.nChannelID;
		// On a one-channel device the caller's channel is replaced by -1. For example, a caller
		// passing channel 0 to such a device sends -1.
		if (dev.getDevInfo().channelcount == 1) {
			F6Req.mChannelID = -1;
		}
		F6Req.m_nSequenceID = nSequenceID;
		F6Req.m_session = dev.getDevInfo().sessionId;
		// If building the JSON table throws, the exception is only printed and the request is
		// still pushed with whatever mTable the constructor left.
		try {

			JSONArray encodeArray = EncodeManagerParser.encodeToJSONArray((List<Encode>) messIn.setBuffer);
			F6Req.mTable = encodeArray;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// pushAsSequenceOperate waits up to the configured nWaitTime. A nonzero result means no
		// usable reply and is reported here as AV_Illegal_Param, while the get paths report
		// AV_NET_WAIT_TIMEOUT.
		int nRet = dev.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID,
				CManager.instance().getNetWorkParam().nWaitTime);
		if (nRet != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		} else {
			// bOK alone decides success. When bOK is false, codes 1 to 4 map to specific SDK
			// errors and other nonzero codes to AV_Error_Unknow. Code 0 breaks out of the switch
			// and reaches the final return true, so bOK false with nRetCode 0 still counts as
			// success.
			if (F6Rep.bOK) {
				return true;
			} else {
				switch (F6Rep.nRetCode) {
				case 0:
					break;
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
		return true;
	}

	/**
	 * Fetches the f6 encode config in one request. The response's parsed mEncodeList becomes
	 * messOut.retBuffer unchanged.
	 */
	private boolean getF6Config(CDevice dev, AV_IN_NewConfigEx messIn, AV_OUT_NewConfigEx messOut) {
		CM_GetConfigRequest F6Req = new CM_GetConfigRequest();
		CM_GetConfigEncodeResponse F6Rep = new CM_GetConfigEncodeResponse();
		int nSequenceID = SequenceHelper.getNextID();
		F6Req.mMethodName = messIn.strCfgName;
		F6Req.mChannelID = messIn.nChannelID;
		F6Req.m_nSequenceID = nSequenceID;
		F6Req.m_session = dev.getDevInfo().sessionId;
		int nRet = dev.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID,
				CManager.instance().getNetWorkParam().nWaitTime);
		if (nRet != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		} else {

			// A code of 0 is the only success. Codes 1 to 4 map to AV_Error, AV_Illegal_Param,
			// AV_CAN_NOT_SET_NOW and AV_NO_PERMISSION, and any other code to AV_Error_Unknow.
			if (F6Rep.mRetCode != 0) {

				switch (F6Rep.mRetCode) {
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
			
			}else {
				messOut.retBuffer = F6Rep.mEncodeList;

				return true;
			}

		}
	}

	/**
	 * Does a read-modify-write for each channel. It fetches the channel's current config as JSON,
	 * lets encodeToF5Json write the matching Encode into that object, and sends the result back as
	 * the set request.
	 */
	private boolean setF5Config(CDevice dev, AV_IN_NewConfigEx messIn, AV_OUT_NewConfigEx messOut) {
		NewConfigSetRequest newCfgSetReq = new NewConfigSetRequest();
		F6CommonResponse newCfgSetRep = new F6CommonResponse();
		List<Encode> encodeList = (List<Encode>) messIn.setBuffer;

		// A value of -1 means every channel. The list must then have exactly channelcount entries,
		// otherwise the call fails with AV_Illegal_Param before any traffic is sent. For example,
		// a 4-channel device given a 3-entry list fails at once.
		if (messIn.nChannelID == -1) {
			
     		int size = encodeList.size();
			if(size != dev.getDevInfo().channelcount) {
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				return false;
			}
			
			
			// Channels are handled in index order and the first failure returns at once. Channels
			// before it have already been written to the device.
			for (int i = 0; i < size; i++) {
                // Each channel gets a fresh get request and response. The set request and response
                // objects are shared across iterations, and their fields are overwritten each
                // time.
                NewConfigGetRequest newCfgReq = new NewConfigGetRequest();
            	NewConfigGetResponse newCfgRep = new NewConfigGetResponse();
            	int nSequenceID = SequenceHelper.getNextID();
    			newCfgReq.m_cfgName = messIn.strCfgName;
    			newCfgReq.m_nChannel  = i;
    			newCfgReq.m_nSequence = nSequenceID;
    			int nRet = dev.pushAsSequenceOperate(newCfgReq, newCfgRep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
    			 if(nRet != 0)
    		       {
    		    	 CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
    		    	 return false;
    		       }else{
    		    	   // Get reply codes 1 to 4 abort the call. Any other nonzero code falls
    		    	   // through, and the buffer is still parsed and merged.
    		    	   if (newCfgRep.mRetCode != 0) {
    		   			
    			    		switch(newCfgRep.mRetCode){

		    			case 1:CManager.instance().setLastError(AVNetSDK.AV_Error);return false;
		    			case 2:CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);return false;
		    			case 3:CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);	return false;
		    			case 4:CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);	return false;
		    			default:break;
		    			}
		    		}
    				
					try {
    					// The reply buffer is decoded as UTF-8 and parsed as a JSON object. A null
    					// buffer or malformed JSON throws into the catch below and yields
    					// AV_ReturnData_Error.
    					String jsonData = new String(newCfgRep.m_buffer,"utf-8");
						JSONObject jsonObject = new JSONObject(jsonData);
						EncodeManagerParser.encodeToF5Json(encodeList.get(i),jsonObject); 

				    	// The set takes a new sequence id, so its reply cannot be matched to the
				    	// get just finished.
				    	nSequenceID = SequenceHelper.getNextID();
				    	newCfgSetReq.m_nSequence = nSequenceID;
				    	newCfgSetReq.m_buffer = jsonObject.toString().getBytes();
				    	newCfgSetReq.m_nChannel = i;
				    	newCfgSetReq.m_strCfgName = messIn.strCfgName;
				    	if (dev.pushAsSequenceOperate(newCfgSetReq, newCfgSetRep,nSequenceID,CManager.instance().getNetWorkParam().nWaitTime)!= 0){
				    		CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				    		return false;
				    	}
				    	// Set reply codes 0 and anything above 4 are not treated as errors, and
				    	// the loop moves on to the next channel.
				    	if (!newCfgSetRep.bOK){
				    		switch(newCfgSetRep.nRetCode){
				    		case 0:break;
			    			case 1:CManager.instance().setLastError(AVNetSDK.AV_Error);return false;
			    			case 2:CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);return false;
			    			case 3:CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);	return false;
			    			case 4:CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);	return false;
			    			default:break;
				    		}
				    	}
					} catch (Exception e) {
						e.printStackTrace();
						CManager.instance().setLastError(AVNetSDK.AV_ReturnData_Error);
						return false;
					}
			    	
    		    	 
    		       }
		    	
				
			}
		}else{
			
			   // The single-channel path does the same get, merge and set once, for
			   // messIn.nChannelID.
			   NewConfigGetRequest newCfgReq = new NewConfigGetRequest();
			   NewConfigGetResponse newCfgRep = new NewConfigGetResponse();
			   int nSequenceID = SequenceHelper.getNextID();
			   newCfgReq.m_cfgName = messIn.strCfgName;
	    	   newCfgReq.m_nChannel  = messIn.nChannelID;
	    	   newCfgReq.m_nSequence = nSequenceID;
			   int nRet = dev.pushAsSequenceOperate(newCfgReq, newCfgRep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
		       if(nRet != 0)
		       {
		    	   CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		    	   return false;
		       }else{
		    	   if (newCfgRep.mRetCode != 0) {
		   			
			    		switch(newCfgRep.mRetCode){
		    			case 1:CManager.instance().setLastError(AVNetSDK.AV_Error);return false;
		    			case 2:CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);return false;
		    			case 3:CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);	return false;
		    			case 4:CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);	return false;
		    			default:break;
		    			}
		    		}
		    	try {
			    	nSequenceID = SequenceHelper.getNextID(); 
			    	newCfgSetReq.m_nSequence = nSequenceID;
					String jsonData = new String(newCfgRep.m_buffer,"utf-8");
					JSONObject jsonObject = new JSONObject(jsonData);
					int index;
					// Uses the list entry at the channel's index when the list is long enough,
					// otherwise entry 0. For example, channel 3 with a one-entry list merges entry
					// 0, while channel 1 with four entries merges entry 1.
					if(messIn.nChannelID < encodeList.size()) {
						index = messIn.nChannelID;
					}else {
						index = 0;
					}
					EncodeManagerParser.encodeToF5Json(encodeList.get(index),jsonObject);
			    	newCfgSetReq.m_buffer = jsonObject.toString().getBytes();			    	
			    	// The set always targets the requested channel, even when list entry 0
			    	// supplied the values.
			    	newCfgSetReq.m_nChannel = messIn.nChannelID;
			    	newCfgSetReq.m_strCfgName = messIn.strCfgName;
			    	if (dev.pushAsSequenceOperate(newCfgSetReq, newCfgSetRep,nSequenceID,CManager.instance().getNetWorkParam().nWaitTime)!= 0){
			    		CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			    		return false;
			    	}
			    	if (!newCfgSetRep.bOK){
			    		switch(newCfgSetRep.nRetCode){
		    			case 1:CManager.instance().setLastError(AVNetSDK.AV_Error);return false;
		    			case 2:CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);return false;
		    			case 3:CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);	return false;
		    			case 4:CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);	return false;
		    			default:break;
			    		}
			    	}
				} catch (Exception e) {
					e.printStackTrace();
					CManager.instance().setLastError(AVNetSDK.AV_ReturnData_Error);
					return false;
				}
		    	
		    	// The single-channel path returns true once the get, the merge and the set have
		    	// gone through.
		    	return true;

		       }
			   
		}

		// Reached only after the all-channel loop has finished without an early return.
		return true;		
	}

	/**
	 * Issues one f5 get per channel and collects each response's mEncode into a new list. The same
	 * request and response objects are reused for every channel in the loop.
	 */
	private boolean getF5Config(CDevice dev, AV_IN_NewConfigEx messIn, AV_OUT_NewConfigEx messOut) {
        NewConfigGetRequest newCfgReq = new NewConfigGetRequest();
    	NewConfigGetResponse newCfgRep = new NewConfigGetResponse();
    	List<Encode> encodeList = new ArrayList<Encode>();
    	if(messIn.nChannelID == -1) {
    		int channelCount = dev.getDevInfo().channelcount;
    		// The channel count comes from device info. A count of 0 sends nothing and returns an
    		// empty list with true.
    		for (int i = 0; i < channelCount; i++) {

    			int nSequenceID = SequenceHelper.getNextID();
    			newCfgReq.m_cfgName = messIn.strCfgName;
    			newCfgReq.m_nChannel  = i;
    			newCfgReq.m_nSequence = nSequenceID;

    	       int nRet = dev.pushAsSequenceOperate(newCfgReq, newCfgRep,nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
    	       if(nRet != 0)
    	       {
    	    	   CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
    	    	   return false;
    	       }else{
    	    	   // Codes 1 to 4 abort the call. Any other nonzero code falls through, and that
    	    	   // response's mEncode is still added.
    	    	   if (newCfgRep.mRetCode != 0) {
			    		switch(newCfgRep.mRetCode){
	    			case 1:CManager.instance().setLastError(AVNetSDK.AV_Error);return false;
	    			case 2:CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);return false;
	    			case 3:CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);	return false;
	    			case 4:CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);	return false;
	    			default:break;
	    			}
    	    	   }
    	    	   encodeList.add(newCfgRep.mEncode);
    	       }

			}
    		// List position equals channel index, because channels are queried from 0 upward and
    		// each adds exactly one entry.
    		messOut.retBuffer = encodeList;
    		}else {
			   int nSequenceID = SequenceHelper.getNextID();
			   newCfgReq.m_cfgName = messIn.strCfgName;
	    	   newCfgReq.m_nChannel  = messIn.nChannelID;
	    	   newCfgReq.m_nSequence = nSequenceID;
			   int nRet = dev.pushAsSequenceOperate(newCfgReq, newCfgRep, nSequenceID, CManager.instance().getNetWorkParam().nWaitTime);
		       if(nRet != 0)
		       {
		    	   CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		    	   return false;
		       }else{
			    	   if (newCfgRep.mRetCode != 0) {
			    		switch(newCfgRep.mRetCode){
		    			case 1:CManager.instance().setLastError(AVNetSDK.AV_Error);return false;
		    			case 2:CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);return false;
		    			case 3:CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);	return false;
		    			case 4:CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);	return false;
		    			default:break;
		    			}
			       }
    	    	   // Even for a single channel, the result is a one-element list, so callers
    	    	   // always receive a List<Encode>.
    	    	   encodeList.add(newCfgRep.mEncode);
		       }
    	messOut.retBuffer = encodeList;
		
		}
    	return true;
      
	}

	/**
	 * Reads the binary capture config block, splits it into per-channel ClassEncodeOption records
	 * with getAssiOption sized by channelcount, and converts those records to Encode objects.
	 */
	private boolean getBinaryConfig(CDevice dev, AV_IN_NewConfigEx messIn, AV_OUT_NewConfigEx messOut) {
		AV_IN_Config videoInParam = new AV_IN_Config();
		AV_OUT_Config videOutParam = new AV_OUT_Config();
		videoInParam.type = E_ConfigType.NORMAL_CFG;
		videoInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_CAPTURE_127;
		videoInParam.nNormalCfgSubType = 0;
		boolean bVideo = AVNetSDK.AV_GetDeviceConfig(dev, videoInParam,
				videOutParam);

		if (!bVideo) {
			CManager.instance()
					.setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		} else {

			boolean result = true;
			try {
				
				int videoStandard;
				// PAL devices pass video standard 0 and all others pass 1. The Encode converters
				// take this flag.
				if (dev.getDevInfo().ispal) {
					videoStandard = 0;
				} else {
					videoStandard = 1;
				}
				ClassEncodeOption[] classEncodeOption = NativeProtocolHelper
						.getAssiOption((byte[]) videOutParam.value, 0,
								dev.getDevInfo().channelcount);
				List<Encode> encodeList = null;
				if (messIn.nChannelID == -1) {
					encodeList = EncodeManagerParser.binaryToEncodeList(classEncodeOption,videoStandard);
				} else {
					// A channel at or beyond the option count fails with AV_Illegal_Param. A
					// negative channel other than -1 passes this test, throws on the array access,
					// and is caught below.
					if(messIn.nChannelID < classEncodeOption.length) {
					Encode encode = EncodeManagerParser.binaryToEncode(classEncodeOption[messIn.nChannelID],videoStandard);
					encodeList = new ArrayList<Encode>();
					encodeList.add(encode);
					}else {
						CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
						return false;
					}

				}
				messOut.retBuffer = encodeList;

			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}

			return result;

		}
	}

	/**
	 * Does a read-modify-write on the raw binary block. It fetches the current block, replaces the
	 * chosen channel records via setAssiOption on that same byte array, and sends the whole array
	 * back with AV_SetDeviceConfig.
	 */
	private boolean setBinaryConfig(CDevice dev, AV_IN_NewConfigEx messIn, AV_OUT_NewConfigEx messOut) {
        AV_IN_Config videoInParam = new AV_IN_Config();
		AV_OUT_Config videOutParam = new AV_OUT_Config();
		videoInParam.type = E_ConfigType.NORMAL_CFG;
		videoInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_CAPTURE_127;
		videoInParam.nNormalCfgSubType = 0;
		boolean bVideo = AVNetSDK.AV_GetDeviceConfig(dev, videoInParam,
				videOutParam);

		if (!bVideo) {
			CManager.instance()
					.setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		} else {

			// This array is the one handed to setAssiOption for each changed channel and later
			// sent as setBuffer.
			byte[] encodeBuffer = (byte[]) videOutParam.value;
			ClassEncodeOption[] classEncodeOption;
			classEncodeOption = NativeProtocolHelper
					.getAssiOption((byte[]) videOutParam.value, 0,
							dev.getDevInfo().channelcount);

			List<Encode> encodeList = (List<Encode>) messIn.setBuffer;
			if (messIn.nChannelID == -1) {

				// The loop runs over the device's option count and reads encodeList.get(i). A list
				// shorter than that count throws IndexOutOfBoundsException, which this method does
				// not catch.
				for (int i = 0; i < classEncodeOption.length; i++) {
					ClassEncodeOption option = EncodeManagerParser
							.encodeToBinary(encodeList.get(i));
					classEncodeOption[i] = option;
					NativeProtocolHelper.setAssiOption( encodeBuffer,
							classEncodeOption, i);

				}

			} else {
				if(messIn.nChannelID < classEncodeOption.length) {
					ClassEncodeOption option = EncodeManagerParser
					.encodeToBinary(encodeList.get(messIn.nChannelID < encodeList.size() ? messIn.nChannelID : 0));
			classEncodeOption[messIn.nChannelID] = option;
			NativeProtocolHelper.setAssiOption( encodeBuffer,
					classEncodeOption, messIn.nChannelID);
				}else {
					CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
					
					return false;  
				}

			}

			// Fresh parameter objects carry the modified buffer. The device set call's result is
			// returned as is.
			AV_IN_Config VideoInParam = new AV_IN_Config();
			AV_OUT_Config VideoOutParam = new AV_OUT_Config();
			VideoInParam.type = E_ConfigType.NORMAL_CFG;
			VideoInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_CAPTURE_127;
			VideoInParam.nNormalCfgSubType = 0;
			VideoInParam.setBuffer = encodeBuffer;

			boolean result = AVNetSDK.AV_SetDeviceConfig(dev, VideoInParam,
					VideoOutParam);
			return result;
		}
	
	}

	/**
	 * Binary and f5 devices both use the locally computed capabilities. A null or unlisted version
	 * type returns false with no last error set.
	 */
	public boolean getConfigCaps(CDevice dev, AV_IN_ConfigCaps messIn, AV_OUT_ConfigCaps messOut) {
			Afk_dvrdevice_info.config_version_type type = ConfigUitl.getVersionType(dev);
			if(type == null) {
				return false;
			}else {
				switch (type) {
				case binary:
				case f5:
					return getLocalConfigCaps(dev,messIn,messOut);
				case f6:
					return getRemoteConfigCaps(dev,messIn,messOut);
				default:
					break;
				} 
			}
			return false;

	}

	/**
	 * Builds one EncodeCapabilities for messIn.channelId from device info. Before computing, it
	 * fills each missing cached value using sentinels: -1 for ints, null for arrays and maps. A
	 * failed query returns false with AV_NET_WAIT_TIMEOUT and leaves that cache unset, so the next
	 * call tries again.
	 */
	private boolean getLocalConfigCaps(CDevice dev, AV_IN_ConfigCaps messIn, AV_OUT_ConfigCaps messOut) {
		// The caller's messIn is modified so that -1 becomes channel 0.
		if(messIn.channelId == -1 ) {
			messIn.channelId = 0;
		}
		
		
		Afk_dvrdevice_info info = dev.getDevInfo();
		
		int videoStandard;
		if (info.ispal) {
			videoStandard = 0;
		} else {
			videoStandard = 1;
		}

		String deviceType = info.szDevType; 
		
		// Either mask still at -1 triggers one media-capability query. Its reply is read as two
		// 32-bit ints, at byte offsets 0 and 4.
		if(info.EncodeModeMask == -1 || info.ImageSizeMask == -1) {
			AV_IN_Config encodeModeMaskInParam = new AV_IN_Config();
			AV_OUT_Config encodeModeMaskOutParam = new AV_OUT_Config();
			encodeModeMaskInParam.type = E_ConfigType.MEDIA_CAPABILITY;
			CFG_MediaAbility encodeModeMask = new CFG_MediaAbility();
			encodeModeMask.nInfoType = -46;
			encodeModeMask.nChannelID = 0;
			encodeModeMaskInParam.value = encodeModeMask;
			boolean bRet = AVNetSDK.AV_GetDeviceConfig(dev, encodeModeMaskInParam, encodeModeMaskOutParam);
			if(!bRet) {
				CManager.instance()
				.setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return false;
			}
			byte[] encodeByte = (byte[])encodeModeMaskOutParam.value;
			info.EncodeModeMask = ExtByte.DINT(encodeByte, 0);
			info.ImageSizeMask = ExtByte.DINT(encodeByte, 4);
		}

		// Front-capture info is queried once and kept in mPreCapture.
		if (info.mPreCapture == null) {

			AV_IN_SysInfo CaptureInParam = new AV_IN_SysInfo();
			AV_OUT_SysInfo CaptureOutParam = new AV_OUT_SysInfo();
			CaptureInParam.nType = Afkinc.SYSINFO_FRONT_CAPTURE;
			boolean bCapture = AVNetSDK.AV_QuerrySystemInfo(dev, CaptureInParam,
					CaptureOutParam);
			if (!bCapture) {
				CManager
						.instance()
						.setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return false;
			}

			info.mPreCapture = (ClassPrevideoCapture[])CaptureOutParam.val;
		}

		// mbEncodeCap at -1 means the video property has not been queried yet.
		if (info.mbEncodeCap == -1) {
			AV_IN_SysInfo encodeInParam = new AV_IN_SysInfo();
			AV_OUT_SysInfo encodeOutParam = new AV_OUT_SysInfo();
			encodeInParam.nType = Afkinc.SYSINFO_VIDEO_PROPERTY;
			boolean bEncode = AVNetSDK.AV_QuerrySystemInfo(dev, encodeInParam,
					encodeOutParam);
			if (!bEncode) {
				CManager
						.instance()
						.setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return false;
			}
			info.mbEncodeCap = (Integer)encodeOutParam.val;
		}

		 
		// If the query fails on DH_DVR_N51 or DH_DVR_N5 devices, the call fails. For other devices
		// an empty extra map is cached and mMainMap is left as it was.
		if (info.mExtraMap == null) {

			AV_IN_Config SupportInParam = new AV_IN_Config();
			AV_OUT_Config SupportOutParam = new AV_OUT_Config();
			SupportInParam.type = E_ConfigType.MEDIA_CAPABILITY;
			CFG_MediaAbility meidaAblity1 = new CFG_MediaAbility();
			meidaAblity1.nInfoType = 210;
			meidaAblity1.nChannelID = 0x102;
			SupportInParam.value = meidaAblity1;
			boolean bN5 = AVNetSDK.AV_GetDeviceConfig(dev, SupportInParam,
					SupportOutParam);
			if (!bN5) {
				if (deviceType.equals("DH_DVR_N51") || deviceType.equals("DH_DVR_N5")) {
					CManager
							.instance()
							.setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
					return false;

				} else {
					info.mExtraMap = new HashMap<Integer, Integer>();
				}

			} else {

				HashMap<Integer, Integer> mN51Map;
				HashMap<Integer, Integer> mMainMap;
				try {
					mN51Map = new HashMap<Integer, Integer>();
					mMainMap = new HashMap<Integer, Integer>();
					 
					// The reply text is split into CRLF-separated lines. A line containing
					// ExtraResolution_1 is tested first, so it goes to the extra map even if it
					// also contains MainResolution. The text after the colon is split on & into a
					// size and a frame value. For example, "MainResolution:7&25" stores 7→25 in
					// the main map, and a later line with the same size replaces the earlier
					// value.
					String str = new String((byte[]) SupportOutParam.value,"utf-8");
					String[] ss = str.split("\r\n");

					for (int i = 0; i < ss.length; i++) {

						if (ss[i].indexOf("ExtraResolution_1") != -1) {

							int imageSize = 0;
							int frame = 0;
							imageSize = Integer.parseInt(ss[i].split(":")[1]
									.split("&")[0]);
							frame = Integer.parseInt(ss[i].split(":")[1]
									.split("&")[1]);

							mN51Map.put(imageSize, frame);

						} else if (ss[i].contains("MainResolution")) {
							int imageSize = 0;
							int frame = 0;
							imageSize = Integer.parseInt(ss[i].split(":")[1]
									.split("&")[0]);
							frame = Integer.parseInt(ss[i].split(":")[1]
									.split("&")[1]);

							mMainMap.put(imageSize, frame);

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					CManager
							.instance()
							.setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
					return false;
				}
				
				info.mExtraMap = mN51Map;
				info.mMainMap = mMainMap;
			}

		}

		// getExtStream fills the 64-entry size mask and returns the stream capability value. An
		// all-zero mask is treated as a failed query and is not cached.
		if (info.ImageSizeMask_Assi == null) {
			AV_IN_Config SupportInParam = new AV_IN_Config();
			AV_OUT_Config SupportOutParam = new AV_OUT_Config();
			SupportInParam.type = E_ConfigType.MEDIA_CAPABILITY;
			CFG_MediaAbility meidaAblity = new CFG_MediaAbility();
			meidaAblity.nInfoType = -46;
			meidaAblity.nChannelID = 1;
			SupportInParam.value = meidaAblity;
			boolean bNor = AVNetSDK.AV_GetDeviceConfig(dev, SupportInParam,
					SupportOutParam);
			if (!bNor) {
				CManager.instance()
						.setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return false;
			}
			int[] CaptureSizeMask = new int[64];
			int main = NativeProtocolHelper.getExtStream(
					(byte[]) SupportOutParam.value, CaptureSizeMask);
			boolean bHasMask = false;
			for (int i = 0; i < CaptureSizeMask.length; i++) {
				if (CaptureSizeMask[i] > 0) {
					bHasMask = true;
					break;
				}

			}

			if (!bHasMask) {
				CManager
						.instance()
						.setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return false;
			}
			info.StreamCap = main;
			info.ImageSizeMask_Assi = CaptureSizeMask;
		}
		
		// The DSP capability block provides the encode power budget and channel limit that
		// getMaxFrame uses.
		if (info.MaxEncodePower == -1
				|| info.MaxSupportChannel == -1) {
			AV_IN_Config dspInParam = new AV_IN_Config();
			AV_OUT_Config dspOutParam = new AV_OUT_Config();
			dspInParam.type = E_ConfigType.NORMAL_CFG;
			dspInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_DSPCAP;
			dspInParam.nNormalCfgSubType = 1;
			if (!AVNetSDK.AV_GetDeviceConfig(dev, dspInParam, dspOutParam)) {
				CManager
						.instance()
						.setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return false;
			} else {
			
				ClassDevDspCap dspCap = NativeProtocolHelper.getDevDspCap(
						(byte[]) dspOutParam.value, 0);
				info.MaxEncodePower = dspCap.MaxEncodePower;
				info.MaxSupportChannel = dspCap.MaxSupportChannel;
			}

		}
		// Every caller-supplied Encode is converted, although only messIn.channelId is read
		// directly, because getMaxFrame receives the whole array. channelId must be below the list
		// size, or the index below throws.
		List<EncodeCapabilities> capList = new ArrayList<EncodeCapabilities>();
		EncodeCapabilities capabilities = new EncodeCapabilities();
		List<Encode> encodeList = messIn.encodeArray;
		
		ClassEncodeOption[] encodeOptions = new ClassEncodeOption[encodeList.size()];
		
		for (int i = 0; i < encodeOptions.length; i++) {
			ClassEncodeOption option = EncodeManagerParser
			.encodeToBinary(encodeList.get(i));
			encodeOptions[i] = option;
		}
		 ClassEncodeOption coption = encodeOptions[messIn.channelId];

		// The main stream's bitrate range comes from its current size, frame rate, I-frame
		// interval and encode mode. bits[0] is used as the minimum and bits[1] as the maximum.
		String encodeMode = LocalConfigCapUtil.getEncodeModeStr(
				coption.mainEncodeMode, encodeList.get(messIn.channelId).mainFormat[0].VideoProfile);

		int[] bits = LocalConfigCapUtil.GetImageBitRate(coption.mainImageSize,
				coption.mainFrames, coption.mainIFrameInterval, videoStandard,
				encodeMode);

		capabilities.mainFormat[0] = new EncodeCapOption();
		capabilities.mainFormat[0].BitRateMin = bits[0];
		capabilities.mainFormat[0].BitRateMax = bits[1];

		// For these three device types the frame limit comes from the capture table and the parsed
		// resolution map. All others use the encode-power budget across channels. The boolean
		// argument selects main (false) or extra (true).
		if (deviceType.equals("DH_DVR_N51") || deviceType.equals("DH_DVR_N5")
				|| deviceType.equals("DHIPC")) {

			capabilities.mainFormat[0].FPSMax = LocalConfigCapUtil.getSpecialMaxFrame(
					deviceType, info.channelcount,
					info.mPreCapture, videoStandard,
					coption.mainImageSize,
					coption.mainFrames,
					coption.ImageSize, false,
					info.mMainMap);

		} else {
			capabilities.mainFormat[0].FPSMax = LocalConfigCapUtil.getMaxFrame(
					info.MaxEncodePower,
					info.MaxSupportChannel, videoStandard,
					info.protocol_version, deviceType,
					info.mbEncodeCap, 
					messIn.channelId,
					encodeOptions,
					false,
					info.mPreCapture);

		}

		capabilities.mainFormat[0].VideoCompressionTypes = LocalConfigCapUtil
				.getBaseEncode(info.EncodeModeMask);
		 // The main stream's resolution list is derived from the cached ImageSizeMask and the
		 // main-resolution map.
		 int resolution = info.ImageSizeMask;

		capabilities.mainFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getMainResolutionType(
				resolution,
				deviceType, info.mMainMap);

		// 辅助码流
		String extraencodeMode = LocalConfigCapUtil.getEncodeModeStr(
				coption.EncodeMode, 
				 encodeList.get(messIn.channelId).extraFormat[0].VideoProfile);

		// The extra stream's bitrate range uses its own size, frame rate and I-frame interval, and
		// the encode mode built from the extra profile.
		int[] extrabits = LocalConfigCapUtil.GetImageBitRate(
				coption.ImageSize, coption.Frames,
				coption.IFrameInterval, videoStandard,
				extraencodeMode);

		capabilities.extraFormat[0] = new EncodeCapOption();
		capabilities.extraFormat[0].BitRateMin = extrabits[0];
		capabilities.extraFormat[0].BitRateMax = extrabits[1];

		if (deviceType.equals("DH_DVR_N51") || deviceType.equals("DH_DVR_N5")
				|| deviceType.equals("DHIPC")) {
			// The extra stream passes the extra-resolution map and true. It also passes the main
			// stream's size and frames, so its limit is computed against the main stream's current
			// settings.
			capabilities.extraFormat[0].FPSMax =  LocalConfigCapUtil.getSpecialMaxFrame(
					deviceType,
					info.channelcount,
					info.mPreCapture, videoStandard,
					coption.mainImageSize,
					coption.mainFrames, 
					coption.ImageSize, true,
					info.mExtraMap);

		} else {

			capabilities.extraFormat[0].FPSMax = LocalConfigCapUtil.getMaxFrame(
					info.MaxEncodePower,
					info.MaxSupportChannel, videoStandard,
					info.protocol_version, deviceType,
					info.mbEncodeCap, 
					messIn.channelId,
					encodeOptions,
					true,
					info.mPreCapture);

		}

		capabilities.extraFormat[0].VideoCompressionTypes = LocalConfigCapUtil
				.getBaseEncode(info.EncodeModeMask);

		// The extra stream's resolution list takes the main stream's current image size as an
		// input along with the cached assist mask.
		capabilities.extraFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getSubResolutionType(
				info.ImageSizeMask_Assi,
				coption.mainImageSize,
				info.mbEncodeCap, videoStandard,
				deviceType, info.mExtraMap);
		// The result always holds exactly one capability entry, for the one channel computed.
		capList.add(capabilities);
		messOut.Capabilities = capList;
		return true;
	}

	/**
	 * Asks an f6 device for capabilities, sending the channel, the caller's current encode list
	 * and the stream type. The response's capability list is returned unchanged.
	 */
	private boolean getRemoteConfigCaps(CDevice dev, AV_IN_ConfigCaps messIn, AV_OUT_ConfigCaps messOut) {
		EM_GetConfigCapsRequest F6Req = new EM_GetConfigCapsRequest();
		EM_GetConfigCapsResponse F6Rep = new EM_GetConfigCapsResponse();
		int nSequenceID = SequenceHelper.getNextID();
		F6Req.m_nSequenceID = nSequenceID;
		F6Req.m_session = dev.getDevInfo().sessionId;
		F6Req.mChannelID = messIn.channelId;
		F6Req.mConfig = messIn.encodeArray;
		F6Req.mStreamType = messIn.streamType;
		int nRet = dev.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID,
				CManager.instance().getNetWorkParam().nWaitTime);
		if (nRet != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		} else {
			if (F6Rep.mRetCode != 0) {
				switch (F6Rep.mRetCode) {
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
			} else {
				messOut.Capabilities = F6Rep.mCapabilities;
			}
			// Reached only when mRetCode is 0, after messOut.Capabilities has been set.
			return true;
		}
	}

}
