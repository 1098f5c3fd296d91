package com.mm.android.avnetsdk.module.sysinfo;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.param.Afkinc;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.SI_DeviceFunListResponse;
import com.mm.android.avnetsdk.protocolstack.SysInfoRequest;
import com.mm.android.avnetsdk.protocolstack.SysInfoResponse;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassDevATTR;
import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * System information of a device. It is also asked during login, before the device is in the
 * device list, so any connected device is served.
 */
public class CSysInfoMdl extends CFuncMdl {
	/**
	 * out.val by type: 1 ClassDevATTR (null when the reply is too short), 4 Integer (encode
	 * capability), 25 RecordEnable, 26 with value "deviceFun" the function map, 26 without value
	 * Boolean (the device speaks F5 JSON), 32 ClassPrevideoCapture[], other types the reply body.
	 * out.success is false only when a function list reply says so.
	 */
	public boolean getSystemInfo(AV_HANDLE hLoginID, AV_IN_SysInfo inParam, AV_OUT_SysInfo outParam) {
		// instanceof also rejects a null handle. The handle is cast rather than looked up, because
		// login calls this before the device is listed.
		if (!(hLoginID instanceof CDevice) || inParam == null || outParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		CDevice device = (CDevice) hLoginID;
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return false;
		}
		// An unknown type fails before anything is sent.
		OpType opType = getOpType(inParam.nType);
		if (opType == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Unsupport_Error);
			return false;
		}
		// A value that is not a String is dropped, and the request is sent without one.
		String strValue = (inParam.value instanceof String) ? (String) inParam.value : null;
		COperate op = new COperate(opType);
		// The function list needs its own reply PDU. Every other type shares SysInfoResponse.
		if (opType == OpType.REQ_SI_DEVICE_FUN_LIST) {
			op.setSRPDU(new SysInfoRequest(inParam.nType, strValue), new SI_DeviceFunListResponse());
		} else {
			op.setSRPDU(new SysInfoRequest(inParam.nType, strValue), new SysInfoResponse());
		}
		if (pushOperate(device, op, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}

		// success starts true. Only a function list reply can set it to false.
		outParam.success = true;
		if (opType == OpType.REQ_SI_DEVICE_FUN_LIST) {
			SI_DeviceFunListResponse rep = (SI_DeviceFunListResponse) op.getRecvPDU();
			outParam.success = rep.m_success;
			// strValue picks the result: with a value the map is returned, without one the F5
			// flag.
			outParam.val = (strValue != null) ? rep.mFunMap : Boolean.valueOf(rep.m_bHighVersion);
			return true;
		}
		byte[] buf = ((SysInfoResponse) op.getRecvPDU()).m_buffer;
		switch (inParam.nType) {
			case Afkinc.SYSTEM_INFO_DEV_ATTR:
				outParam.val = toDevAttr(buf);
				break;
			case Afkinc.SYSINFO_VIDEO_PROPERTY:
				outParam.val = NativeProtocolHelper.getEncodeCap(buf);
				break;
			case Afkinc.SYSINFO_PICTURE:
				// The whole body length is passed, so the helper reads all of it.
				outParam.val = NativeProtocolHelper.getRecordEnable(buf, buf.length);
				break;
			case Afkinc.SYSINFO_FRONT_CAPTURE:
				// Capture entries are read once per channel of this device.
				outParam.val = NativeProtocolHelper.getPreCapture(buf, device.getDevInfo().channelcount);
				break;
			default:
				// Disk state, device ID, version and talk format come back as the raw body.
				outParam.val = buf;
				break;
		}
		return true;
	}

	/** The types the reply dispatch knows, keyed by the sub-type byte of the 0xB4 reply. */
	private static OpType getOpType(int nType) {
		// A new type needs both a case here and a case in the reply dispatch. Otherwise
		// getSystemInfo refuses it as unsupported.
		switch (nType) {
			case Afkinc.SYSTEM_INFO_DEV_ATTR:
				return OpType.REQ_SI_DEVICE_ATTR;
			case Afkinc.SYSTEM_INFO_DISK_STATE:
				return OpType.REQ_SI_DEVICE_DISK;
			case Afkinc.SYSINFO_VIDEO_PROPERTY:
				return OpType.REQ_SI_VIDEO_PROPERTY;
			case Afkinc.SYSINFO_DEVICE_ID:
				return OpType.REQ_SI_DEVICE_ID;
			case Afkinc.SYSINFO_DEVICE_VERSION:
				return OpType.REQ_SI_DEVICE_VERSION;
			case Afkinc.SYSINFO_AUDIO_TALK_PROPERTY:
				return OpType.REQ_SI_AUDIO_TALK_FORMAT;
			case Afkinc.SYSINFO_PICTURE:
				return OpType.REQ_SI_DEVICE_PICTURE;
			case Afkinc.SYSINF_DEVICE_FUN_LIST:
				return OpType.REQ_SI_DEVICE_FUN_LIST;
			case Afkinc.SYSINFO_FRONT_CAPTURE:
				return OpType.REQ_SI_FRONT_CAPTURE;
			default:
				return null;
		}
	}

	/** Attribute body: [0..3] alarm input count, [4..7] alarm output count. */
	private static ClassDevATTR toDevAttr(byte[] buf) {
		// A body too short for the two 4-byte counts gives null instead of reading past its end. A
		// 6-byte body, for example, gives null.
		if (buf.length < 8) {
			return null;
		}
		ClassDevATTR attr = new ClassDevATTR();
		attr.iAlarmInCaps = ExtByte.DINT(buf, 0);
		attr.iAlarmOutCaps = ExtByte.DINT(buf, 4);
		return attr;
	}
}
