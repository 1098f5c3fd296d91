/*
 * Reads and writes a device's channel names through the IConfig get and set calls, each as one
 * blocking operation pushed with the network wait time from CManager. A set hands the String[] and
 * the device's channel-name protocol version to ChannelNameSetRequest and succeeds when the
 * reply's result code is 0. A get builds a 32-byte request inline and turns the returned body into
 * a String[] by the same version. A failed push records an error on CManager and returns false.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.protocolstack.ChannelNameSetRequest;
import com.mm.android.avnetsdk.protocolstack.ConfigGetResponse;
import com.mm.android.avnetsdk.protocolstack.ConfigSetResponse;
import com.mm.android.avnetsdk.protocolstack.IPDU;

import java.nio.charset.StandardCharsets;

/**
 * Channel names as a String[] in value. The device's channel-name protocol version picks the
 * form, both ways: 1 = UTF-8 names joined by "&&", otherwise one 32-byte slot per channel.
 */
public class CChannelNameConfig implements IConfig {

	@Override
	public boolean setConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam) {
		ChannelNameSetRequest pduReq = new ChannelNameSetRequest((String[]) inParam.value,
				device.getChnCfgProVersion());
		ConfigSetResponse pduRep = new ConfigSetResponse();
		COperate op = new COperate(OpType.REQ_CFG_SET);
		op.setSRPDU(pduReq, pduRep);
		// A nonzero result from pushOperate counts as failure, and pduRep is read only after a
		// zero result.
		if (device.pushOperate(op, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		return pduRep.nResultCode == 0;
	}

	@Override
	public boolean getConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam) {
		// Read once, so the request byte and the parsing of the reply below use the same version.
		final int type = device.getChnCfgProVersion();
		// [0]=0xa8, [8]=protocol version; answered by 0xb8 with the names as body
		IPDU pduReq = new IPDU() {
			@Override
			public byte[] Serialize() {
				byte[] data = new byte[32];
				data[0] = (byte) 0xa8;
				data[8] = (byte) type;
				return data;
			}

			@Override
			public boolean Deserialize(byte[] pdu) {
				return false;
			}
		};
		ConfigGetResponse repPDU = new ConfigGetResponse();
		COperate op = new COperate(OpType.REQ_CFG_GET_CHANNEL_NAME);
		op.setSRPDU(pduReq, repPDU);
		if (device.pushOperate(op, CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		byte[] buf = repPDU.m_retBuffer;
		String[] names;
		// The whole body is one UTF-8 text; "Front&&Back" gives two names, and split drops
		// trailing empty strings, so "Front&&Back&&" gives two as well.
		if (type == 1) {
			names = new String(buf, StandardCharsets.UTF_8).split("&&");
		} else {
			// The slot count is capped by both the body and the device's channel count: a 100-byte
			// body on a 4-channel device gives min(3, 4) = 3 names, and a partial last slot is
			// ignored.
			names = new String[Math.min(buf.length / 32, device.getDevInfo().channelcount)];
			for (int i = 0; i < names.length; i++) {
				int len = 0;
				// A name ends at its first zero byte, or takes all 32 bytes when there is none;
				// the bound keeps the scan inside slot i.
				while (len < 32 && buf[i * 32 + len] != 0) {
					len++;
				}
				names[i] = new String(buf, i * 32, len, StandardCharsets.UTF_8);
			}
		}
		outParam.value = names;
		return true;
	}

	@Override
	public boolean delConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam) {
		// Channel names cannot be deleted through this handler; always false.
		return false;
	}
}
