/*
 * Reads and writes a device's SMS receiver settings with text requests whose replies are matched
 * by sequence ID. Both calls take an ID from SequenceHelper, put it in the request and pass it to
 * pushAsSequenceOperate, which fills an F4Reply. F4Reply splits the body after its 32-byte header
 * into lines, and isOK looks for the success line. A get then parses the key:value lines into a
 * new SMReceiverRequest, while a set copies the given one field by field into the request.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.SMReceiverGetRequest;
import com.mm.android.avnetsdk.protocolstack.SMReceiverRequest;
import com.mm.android.avnetsdk.protocolstack.SMReceiverSetRequest;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * SMS receivers over F4 text. value is an SMReceiverRequest (enable, type, title, numbers) both
 * ways. The reply starts with "TransactionID:<id>", has "FaultCode:OK" on success and, for a
 * get, the lines Enable, Type, Title and one Receivers line per number.
 */
public class CSMSConfig implements IConfig {

	@Override
	public boolean getConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam) {
		int nSequenceID = SequenceHelper.getNextID();
		SMReceiverGetRequest pduReq = new SMReceiverGetRequest();
		pduReq.m_sequence = nSequenceID;
		F4Reply pduRep = new F4Reply();
		if (device.pushAsSequenceOperate(pduReq, pduRep, nSequenceID,
				CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		// A reply without "FaultCode:OK" fails without setting a last error.
		if (!pduRep.isOK()) {
			return false;
		}
		SMReceiverRequest cfg = new SMReceiverRequest();
		List<String> receivers = new ArrayList<String>();
		try {
			for (String line : pduRep.lines) {
				// Only the first colon splits, so a title "A:B" keeps its colon. A line with no
				// colon gives n = -1, so key and value are both the whole line.
				int n = line.indexOf(':');
				String key = n < 0 ? line : line.substring(0, n);
				String val = line.substring(n + 1);
				if ("Enable".equals(key)) {
					cfg.m_enable = Integer.parseInt(val);
				} else if ("Type".equals(key)) {
					cfg.m_type = Integer.parseInt(val);
				} else if ("Title".equals(key)) {
					cfg.m_title = val;
				} else if ("Receivers".equals(key)) {
					// Receivers lines are kept in reply order; with none the result is an empty
					// array, not null.
					receivers.add(val);
				}
			}
		} catch (NumberFormatException e) {
			CManager.instance().setLastError(AVNetSDK.AV_Error);
			return false;
		}
		cfg.m_mobileNumbers = receivers.toArray(new String[receivers.size()]);
		outParam.value = cfg;
		return true;
	}

	@Override
	public boolean setConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam) {
		SMReceiverRequest cfg = (SMReceiverRequest) inParam.value;
		int nSequenceID = SequenceHelper.getNextID();
		SMReceiverSetRequest pduReq = new SMReceiverSetRequest();
		// The set request carries the ID as m_transactionID, the get request as m_sequence.
		pduReq.m_transactionID = nSequenceID;
		pduReq.m_enable = cfg.m_enable;
		pduReq.m_type = cfg.m_type;
		pduReq.m_title = cfg.m_title;
		pduReq.m_mobileNumbers = cfg.m_mobileNumbers;
		F4Reply pduRep = new F4Reply();
		if (device.pushAsSequenceOperate(pduReq, pduRep, nSequenceID,
				CManager.instance().getNetWorkParam().nWaitTime) != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		// True only if the reply has a "FaultCode:OK" line.
		return pduRep.isOK();
	}

	@Override
	public boolean delConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam) {
		return false;
	}

	/** The text lines of an F4 reply. */
	private static class F4Reply implements IPDU {
		/**
		 * Starts empty so isOK is false when Deserialize never ran.
		 */
		String[] lines = new String[0];

		boolean isOK() {
			for (String line : lines) {
				if ("FaultCode:OK".equals(line)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public byte[] Serialize() {
			return null;
		}

		@Override
		public boolean Deserialize(byte[] pdu) {
			// The 32-byte header is skipped and the rest split on CRLF:
			// "TransactionID:7\r\nFaultCode:OK" gives two lines.
			lines = new String(pdu, 32, pdu.length - 32, StandardCharsets.UTF_8).split("\r\n");
			return true;
		}
	}
}
