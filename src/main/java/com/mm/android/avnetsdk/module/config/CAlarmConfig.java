/*
 * Reads and writes a device's alarm configuration through one of three protocol families (binary,
 * f6 or f5), chosen from the device's config version. getConfig and setConfig are the entry
 * points: each asks ConfigUitl for the version, returns false when it is null, and otherwise
 * dispatches, sending any unlisted version down the binary path. On failure the helpers record a
 * reason with CManager's setLastError and return false; a successful read leaves its result in the
 * output parameter's retBuffer. A channel ID of -1 means all channels, and the binary and f5 paths
 * treat it separately from a single channel.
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
import com.mm.android.avnetsdk.protocolstack.AlarmGetConfigResponse;
import com.mm.android.avnetsdk.protocolstack.AlarmSetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6ConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.F6ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_ALARM;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;
import com.mm.android.avnetsdk.protocolstack.entity.config.Alarm;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmOption;
import com.mm.android.avnetsdk.protocolstack.json.AM_GetAlarmResponseF5;
import com.mm.android.avnetsdk.protocolstack.json.AM_SetAlarmRequestF5;
import com.mm.android.avnetsdk.protocolstack.json.AlarmMangerParaser;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

/**
 * Holds no fields; every call works only from its arguments and the shared CManager instance.
 */
public class CAlarmConfig {
	public CAlarmConfig() {
	}

	/**
	 * Returns true only when the chosen path succeeded; retBuffer then holds an Alarm, or on the
	 * f6 path the response value as received.
	 */
	public boolean getConfig(CDevice mDevice, AV_IN_NewConfigEx mInParam,
			AV_OUT_NewConfigEx mOutParam) {
		Afk_dvrdevice_info.config_version_type version = ConfigUitl.getVersionType(mDevice);
		if (version == null) {
			return false;
		}

		switch (version) {
		case binary:
			return getBinaryConfig(mDevice, mInParam, mOutParam);

		case f6:
			return getF6Config(mDevice, mInParam, mOutParam);

		case f5:
			return getF5Config(mDevice, mInParam, mOutParam);

		default:
			return getBinaryConfig(mDevice, mInParam, mOutParam);
		}
	}

	/**
	 * Every path casts mInParam.setBuffer to Alarm, so it must hold one; none of the set paths
	 * writes to mOutParam.
	 */
	public boolean setConfig(CDevice mDevice, AV_IN_NewConfigEx mInParam,
			AV_OUT_NewConfigEx mOutParam) {
		Afk_dvrdevice_info.config_version_type version = ConfigUitl.getVersionType(mDevice);
		if (version == null) {
			return false;
		}

		switch (version) {
		case binary:
			return setBinaryConfig(mDevice, mInParam, mOutParam);

		case f6:
			return setF6Config(mDevice, mInParam, mOutParam);

		case f5:

			return setF5Config(mDevice, mInParam, mOutParam);

		default:
			return setBinaryConfig(mDevice, mInParam, mOutParam);
		}
	}

	/**
	 * Sends one request named by strCfgName for the given channel, with a fresh sequence ID placed
	 * both in the request and in the pushAsSequenceOperate call, and waits up to the configured
	 * nWaitTime. A nonzero push result is recorded as a wait timeout; a reply with bOK false maps
	 * nRetCode 1 to 4 onto specific errors and anything else onto AV_Error_Unknow.
	 */
	private boolean getF6Config(CDevice mDevice, AV_IN_NewConfigEx param,
			AV_OUT_NewConfigEx result) {
		F6ConfigGetRequest F6Req = new F6ConfigGetRequest();
		AlarmGetConfigResponse F6Rep = new AlarmGetConfigResponse();

		int nSequenceID = SequenceHelper.getNextID();

		F6Req.mMethodName = param.strCfgName;
		F6Req.mChannelID = param.nChannelID;
		F6Req.m_nSequenceID = nSequenceID;
		F6Req.m_session = mDevice.getDevInfo().sessionId;

		int nRet = mDevice.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID,
				CManager.instance().getNetWorkParam().nWaitTime);
		if (nRet != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		} else {
			if (!F6Rep.bOK) {
				switch (F6Rep.nRetCode) {
				case 1: {
					CManager.instance().setLastError(AVNetSDK.AV_Error);
					return false;
				}
				case 2: {
					CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
					return false;
				}
				case 3: {
					CManager.instance().setLastError(
							AVNetSDK.AV_CAN_NOT_SET_NOW);
					return false;
				}
				case 4: {
					CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
					return false;
				}
				default: {
					CManager.instance().setLastError(AVNetSDK.AV_Error_Unknow);
					return false;
				}

				}

			}
			// Reached only when bOK is true; the value is handed out without conversion to Alarm.
			result.retBuffer = F6Rep.value;
			return true;
		}
	}

	/**
	 * Wraps the supplied Alarm in an AlarmSetConfigRequest and sends it the same way as
	 * getF6Config. A reply counts as success when bOK is true or nRetCode is 0; codes 1 to 4 map
	 * to the same errors as the read path.
	 */
	public boolean setF6Config(CDevice mDevice, AV_IN_NewConfigEx param,
			AV_OUT_NewConfigEx result) {

		F6ConfigSetRequest F6Req = new AlarmSetConfigRequest(
				(Alarm) param.setBuffer);
		F6CommonResponse F6Rep = new F6CommonResponse();
		int nSequenceID = SequenceHelper.getNextID();
		F6Req.mMethodName = param.strCfgName;
		F6Req.mChannelID = param.nChannelID;
		// 一通道设备
		if (mDevice.getDevInfo().channelcount == 1) {
			// Replaces the caller's channel, so on a one-channel device a request for channel 0
			// goes out with -1.
			F6Req.mChannelID = -1;
		}
		F6Req.m_nSequenceID = nSequenceID;
		F6Req.m_session = mDevice.getDevInfo().sessionId;
		int nRet = mDevice.pushAsSequenceOperate(F6Req, F6Rep, nSequenceID,
				CManager.instance().getNetWorkParam().nWaitTime);

		// A nonzero push result is recorded here as AV_Illegal_Param.
		if (nRet != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		} else {
			if (F6Rep.bOK) {
				return true;
			}
			switch (F6Rep.nRetCode) {
			case 0:
				return true;

			case 1: {
				CManager.instance().setLastError(AVNetSDK.AV_Error);
				return false;
			}
			case 2: {
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				return false;
			}
			case 3: {
				CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
				return false;
			}
			case 4: {
				CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
				return false;
			}
			default: {
				CManager.instance().setLastError(AVNetSDK.AV_Error_Unknow);
				return false;
			}

			}
		}
	}

	/**
	 * Makes two reads through AV_GetDeviceConfig: the event config (CONFIG_TYPE_EVENT, sub-type 1)
	 * and the time sheet (CONFIG_TYPE_TIMESHEET, sub-type 2). Both raw buffers are parsed natively
	 * and merged by binaryToAlarm into one Alarm with a table per channel. If either read fails,
	 * the call is reported as a wait timeout.
	 */
	private boolean getBinaryConfig(CDevice mDevice, AV_IN_NewConfigEx mInParam,
			AV_OUT_NewConfigEx mOutParam) {
		AV_IN_Config cfgParam = new AV_IN_Config();
		AV_OUT_Config cfgResult = new AV_OUT_Config();
		cfgParam.type = E_ConfigType.SYS_CFG;
		cfgParam.nNormalCfgType = Afkinc.CONFIG_TYPE_EVENT;
		cfgParam.nNormalCfgSubType = 1;
		// The channel is shifted up by one and cut to a byte: channel -1 gives 0, channel 3 gives
		// 4.
		cfgParam.nExpandData = (byte) (mInParam.nChannelID + 1);
		boolean bRet = AVNetSDK.AV_GetDeviceConfig(mDevice, cfgParam,
				cfgResult);
		if (!bRet) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}

		AV_IN_Config eParam = new AV_IN_Config();
		AV_OUT_Config eResult = new AV_OUT_Config();
		eParam.type = E_ConfigType.SYS_CFG;
		eParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
		eParam.nNormalCfgSubType = 2;
		eParam.nExpandData = (byte) (mInParam.nChannelID + 1);
		boolean bSheetRet = AVNetSDK.AV_GetDeviceConfig(mDevice, eParam, eResult);
		if (!bSheetRet) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}

		Alarm alarm = new Alarm();
		byte[] buffer = (byte[]) cfgResult.value;

		// The event buffer is parsed for channelcount channels across its full length.
		CONFIG_ALARM[] bAlarms = NativeProtocolHelper.getAlarmEvent(buffer,
				mDevice.getDevInfo().channelcount, buffer.length);
		CONFIG_WORKSHEET bWorkSheet = NativeProtocolHelper
				.getWorkSheet((byte[]) eResult.value);
		alarm = AlarmMangerParaser.binaryToAlarm(bAlarms, bWorkSheet,
				mDevice.getDevInfo().channelcount);
		// 非全通道查询
		if (mInParam.nChannelID != -1) {
			// For a single channel the result is cut down to one table, with a channel past the
			// end clamped to the last table: with 4 tables, channel 7 returns table 3.
			int optionNum = mInParam.nChannelID < alarm.tables.length ? mInParam.nChannelID
					: alarm.tables.length - 1;
			AlarmOption option = alarm.tables[optionNum];
			AlarmOption[] optionArr = { option };
			alarm.tables = optionArr;
		}
		mOutParam.retBuffer = alarm;

		return true;
	}

	/**
	 * Read-modify-write: it fetches the current event and time-sheet buffers with the same
	 * requests as getBinaryConfig, patches them and writes both back. The event config is written
	 * first, and if that fails the time sheet is not sent. The time-sheet write's result is
	 * returned as is, with no last error set when it fails.
	 */
	private boolean setBinaryConfig(CDevice mDevice, AV_IN_NewConfigEx mInParam,
			AV_OUT_NewConfigEx mOutParam) {
		AV_IN_Config cfgGetParam = new AV_IN_Config();
		AV_OUT_Config cfgGetResult = new AV_OUT_Config();
		cfgGetParam.type = E_ConfigType.SYS_CFG;
		cfgGetParam.nNormalCfgType = Afkinc.CONFIG_TYPE_EVENT;
		cfgGetParam.nNormalCfgSubType = 1;
		cfgGetParam.nExpandData = (byte) (mInParam.nChannelID + 1);
		boolean bGetRet = AVNetSDK.AV_GetDeviceConfig(mDevice, cfgGetParam,
				cfgGetResult);
		if (!bGetRet) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}

		AV_IN_Config eGetParam = new AV_IN_Config();
		AV_OUT_Config eGetResult = new AV_OUT_Config();
		eGetParam.type = E_ConfigType.SYS_CFG;
		eGetParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
		eGetParam.nNormalCfgSubType = 2;
		eGetParam.nExpandData = (byte) (mInParam.nChannelID + 1);
		boolean bSheetRet = AVNetSDK.AV_GetDeviceConfig(mDevice, eGetParam,
				eGetResult);
		if (!bSheetRet) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}

		// 原始配置数据
		byte[] mAlarmData = (byte[]) cfgGetResult.value;
		CONFIG_ALARM[] bAlarms = null;
		// alarmInParam and sheetInParam repeat the read requests' type, sub-type and channel byte,
		// and become write requests once setBuffer is filled in below.
		AV_IN_Config alarmInParam = new AV_IN_Config();
		AV_OUT_Config alarmOutParam = new AV_OUT_Config();
		alarmInParam.type = E_ConfigType.SYS_CFG;
		alarmInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_EVENT;
		alarmInParam.nNormalCfgSubType = 1;
		alarmInParam.nExpandData = (byte) (mInParam.nChannelID + 1);
		byte[] mRWorkSheetData = (byte[]) eGetResult.value;
		// 原始排期表数据
		AV_IN_Config sheetInParam = new AV_IN_Config();
		AV_OUT_Config sheetOutParam = new AV_OUT_Config();
		sheetInParam.type = E_ConfigType.SYS_CFG;
		sheetInParam.nNormalCfgType = Afkinc.CONFIG_TYPE_TIMESHEET;
		sheetInParam.nNormalCfgSubType = 2;
		sheetInParam.nExpandData = (byte) (mInParam.nChannelID + 1);
		// 排期表
		CONFIG_WORKSHEET config_WORKSHEET = new CONFIG_WORKSHEET();
		// All channels: the whole supplied Alarm is converted and used for every channel's event
		// entry.
		if (mInParam.nChannelID == -1) {
			bAlarms = AlarmMangerParaser.alarmToBinary(
					(Alarm) mInParam.setBuffer, config_WORKSHEET,
					mDevice.getDevInfo().channelcount);
		} else {
			// One channel: the device's current entries are kept and only the target slot is
			// replaced with the first entry alarmToBinary returns. The slot index is clamped the
			// same way as in getBinaryConfig.
			bAlarms = NativeProtocolHelper.getAlarmEvent(mAlarmData,
					mDevice.getDevInfo().channelcount, mAlarmData.length);
			CONFIG_ALARM[] set = AlarmMangerParaser.alarmToBinary(
					(Alarm) mInParam.setBuffer, config_WORKSHEET,
					mDevice.getDevInfo().channelcount);
			bAlarms[mInParam.nChannelID < bAlarms.length ? mInParam.nChannelID
					: bAlarms.length - 1] = set[0];
		}
		NativeProtocolHelper.setAlarmEvent(mAlarmData, bAlarms,
				mDevice.getDevInfo().channelcount, mAlarmData.length);
		// The buffer read from the device is reused as the write payload.
		alarmInParam.setBuffer = mAlarmData;
		{
			// 二级排期变一级排期
			TIMESECTION[] time = new TIMESECTION[42];
			// Flattens 7 days of 6 sections into 42 slots in day order: day i, section j lands at
			// i*6+j, so day 2 section 3 is slot 15.
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j < 6; j++) {
					time[i * 6 + j] = config_WORKSHEET.tsSchedule[i].timesection[j];
				}
			}
			// Both the worksheet and the flat list are written into the time-sheet buffer read
			// from the device.
			NativeProtocolHelper.setWorkSheet(mRWorkSheetData, config_WORKSHEET,
					time);
			// 需要配置的排期表
			sheetInParam.setBuffer = mRWorkSheetData;
		}

		boolean bRet = AVNetSDK.AV_SetDeviceConfig(mDevice, alarmInParam,
				alarmOutParam);
		if (!bRet) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		boolean bRet2 = AVNetSDK.AV_SetDeviceConfig(mDevice, sheetInParam,
				sheetOutParam);
		return bRet2;
	}

	/**
	 * For channel -1 it sends one request per channel, 0 to channelcount-1, reusing the same
	 * request and response objects with a new sequence ID each time, and copies each reply's first
	 * table into slot i of a new Alarm. Any single failure ends the whole read with false and
	 * leaves mOutParam unset. For one channel it sends a single request and returns the reply's
	 * Alarm as received.
	 */
	private boolean getF5Config(CDevice mDevice, AV_IN_NewConfigEx mInParam,
			AV_OUT_NewConfigEx mOutParam) {
		NewConfigGetRequest newCfgReq = new NewConfigGetRequest();
		AM_GetAlarmResponseF5 newCfgRep = new AM_GetAlarmResponseF5();
		if (mInParam.nChannelID == -1) {
			int channelCount = mDevice.getDevInfo().channelcount;
			Alarm alarm = new Alarm();
			alarm.tables = new AlarmOption[channelCount];
			for (int i = 0; i < channelCount; i++) {
				int nSequenceID = SequenceHelper.getNextID();
				newCfgReq.m_cfgName = mInParam.strCfgName;
				newCfgReq.m_nChannel = i;
				newCfgReq.m_nSequence = nSequenceID;
				int nRet = mDevice.pushAsSequenceOperate(newCfgReq, newCfgRep,
						nSequenceID,
						CManager.instance().getNetWorkParam().nWaitTime);
				if (nRet != 0) {
					CManager.instance().setLastError(
							AVNetSDK.AV_NET_WAIT_TIMEOUT);
					return false;
				} else {
					if (newCfgRep.mRetCode != 0) {
						switch (newCfgRep.mRetCode) {
						case 1: {
							CManager.instance().setLastError(AVNetSDK.AV_Error);
							return false;
						}
						case 2: {
							CManager.instance().setLastError(
									AVNetSDK.AV_Illegal_Param);
							return false;
						}
						case 3: {
							CManager.instance().setLastError(
									AVNetSDK.AV_CAN_NOT_SET_NOW);
							return false;
						}
						case 4: {
							CManager.instance().setLastError(
									AVNetSDK.AV_NO_PERMISSION);
							return false;
						}
						// Nonzero codes other than 1 to 4 fall through, so the reply's table is
						// still used as a success.
						default:
							break;
						}
					}

					// Each per-channel reply is expected to carry its channel in tables[0].
					alarm.tables[i] = newCfgRep.alarm.tables[0];
				}
			}
			mOutParam.retBuffer = alarm;
		} else {
			int nSequenceID = SequenceHelper.getNextID();
			newCfgReq.m_cfgName = mInParam.strCfgName;
			newCfgReq.m_nChannel = mInParam.nChannelID;
			newCfgReq.m_nSequence = nSequenceID;
			int nRet = mDevice.pushAsSequenceOperate(newCfgReq, newCfgRep,
					nSequenceID,
					CManager.instance().getNetWorkParam().nWaitTime);
			if (nRet != 0) {
				CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return false;
			} else {
				if (newCfgRep.mRetCode != 0) {
					switch (newCfgRep.mRetCode) {
					case 1: {
						CManager.instance().setLastError(AVNetSDK.AV_Error);
						return false;
					}
					case 2: {
						CManager.instance()
								.setLastError(AVNetSDK.AV_Illegal_Param);
						return false;
					}
					case 3: {
						CManager.instance().setLastError(
								AVNetSDK.AV_CAN_NOT_SET_NOW);
						return false;
					}
					case 4: {
						CManager.instance().setLastError(
								AVNetSDK.AV_NO_PERMISSION);
						return false;
					}
					// As in the loop, unlisted nonzero codes are treated as success.
					default:
						break;
					}
				}

				mOutParam.retBuffer = newCfgRep.alarm;
				return true;
			}
		}

		// Reached only after every channel in the loop answered.
		return true;
	}

	/**
	 * Builds one AM_SetAlarmRequestF5 from the supplied Alarm, sized by the device's channel and
	 * alarm-output counts, and sends it for the single requested channel. Success is bOK true, or
	 * any nRetCode outside 1 to 4.
	 */
	private boolean setF5Config(CDevice mDevice, AV_IN_NewConfigEx mInParam,
			AV_OUT_NewConfigEx mOutParam) {
		Alarm alarm = (Alarm) mInParam.setBuffer;
		int channelSize = mDevice.getDevInfo().channelcount;
		int alarmSize = mDevice.getDevInfo().alarmoutputcount;
		AM_SetAlarmRequestF5 newCfgSetReq = new AM_SetAlarmRequestF5(alarm,
				channelSize, alarmSize);
		F6CommonResponse newCfgSetRep = new F6CommonResponse();

		if (mInParam.nChannelID != -1) {
			int nSequenceID = SequenceHelper.getNextID();
			newCfgSetReq.m_strCfgName = mInParam.strCfgName;
			newCfgSetReq.m_nChannel = mInParam.nChannelID;
			newCfgSetReq.m_nSequence = nSequenceID;
			int nRet = mDevice.pushAsSequenceOperate(newCfgSetReq, newCfgSetRep,
					nSequenceID,
					CManager.instance().getNetWorkParam().nWaitTime);
			if (nRet != 0) {
				// As in setF6Config, a nonzero push result is recorded as AV_Illegal_Param.
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				return false;
			} else {
				if (!newCfgSetRep.bOK) {
					switch (newCfgSetRep.nRetCode) {
					case 1: {
						CManager.instance().setLastError(AVNetSDK.AV_Error);
						return false;
					}
					case 2: {
						CManager.instance()
								.setLastError(AVNetSDK.AV_Illegal_Param);
						return false;
					}
					case 3: {
						CManager.instance().setLastError(
								AVNetSDK.AV_CAN_NOT_SET_NOW);
						return false;
					}
					case 4: {
						CManager.instance().setLastError(
								AVNetSDK.AV_NO_PERMISSION);
						return false;
					}
					default:
						break;
					}
				}

				return true;
			}
		}

		// all-channel setting is not sent to the device
		return false;
	}
}
