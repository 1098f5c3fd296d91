/*
 * Asks a device for one kind of media capability on one channel and returns the reply body
 * undecoded. getConfig builds a 32-byte request inline from the CFG_MediaAbility's info type and
 * channel, sends it as one blocking REQ_MEDIA_ABILITY operation and copies m_retBuffer to
 * outParam.value. setConfig and delConfig always return false.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.CFG_MediaAbility;
import com.mm.android.avnetsdk.protocolstack.ConfigGetResponse;
import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * Media capability query. inParam.value is a CFG_MediaAbility; the reply body (0x83) goes to
 * outParam.value as a byte[]. Capabilities are read-only.
 */
public class CMediaAbility implements IConfig {

	@Override
	public boolean getConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam) {
		final CFG_MediaAbility ability = (CFG_MediaAbility) inParam.value;
		// [0]=0x83, [8]=low byte of the info type, [12..15]=channel
		IPDU pduReq = new IPDU() {
			@Override
			public byte[] Serialize() {
				byte[] data = new byte[32];
				data[0] = (byte) 0x83;
				// Only the low 8 bits of nInfoType reach the device, so 0x105 is sent as 0x05.
				data[8] = (byte) ability.nInfoType;
				ExtByte.DWORD(data, 12, ability.nChannelID);
				return data;
			}

			@Override
			public boolean Deserialize(byte[] pdu) {
				return false;
			}
		};
		ConfigGetResponse repPDU = new ConfigGetResponse();
		COperate op = new COperate(OpType.REQ_MEDIA_ABILITY);
		op.setSRPDU(pduReq, repPDU);
		// On a failed push outParam.value is left as it was.
		if (device.pushOperate(op, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		outParam.value = repPDU.m_retBuffer;
		return true;
	}

	@Override
	public boolean setConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam) {
		return false;
	}

	@Override
	public boolean delConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam) {
		return false;
	}
}
