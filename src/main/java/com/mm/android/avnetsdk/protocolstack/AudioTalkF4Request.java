/*
 * Builds an 0xF4 packet: a 32-byte header followed by a text body of CRLF-separated key:value
 * lines carrying channel, encode format, start/stop state and connection id for talk. Deserialize
 * parses nothing.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.util.Locale;

public class AudioTalkF4Request implements IPDU {

	public int m_nEncodeType = 0;
	/**
	 * Sent as State:1 when true and State:0 when false.
	 */
	public boolean m_bStart = true;
	public int mChannel = 0;
	public int mConnectID = 0;

	public int mTransactionID = 0;
	@Override
	public byte[] Serialize() {
		// Locale.US keeps the numbers in ASCII digits, so the string's length matches its byte
		// count used to size the array.
		String extString = String
				.format(Locale.US, "TransactionID:%d\r\nMethod:GetParameterNames\r\nParameterName:Dahua.Device.Network.Talk.General\r\nChannel:%d\r\nEncodeFormat:%d\r\nState:%d\r\nConnectionID:%d\r\n\r\n",
						mTransactionID, mChannel, m_nEncodeType, m_bStart ? 1
								: 0, mConnectID);
		int nExtLen = extString.length();
		byte[] data = new byte[32 + nExtLen];
		data[0] = (byte) 0xF4;

		System.arraycopy(extString.getBytes(), 0, data, 32, extString.length());

		// Offset 4 gets the body length: a 150-byte body gives a 182-byte array and 150 is passed.
		ExtByte.DWORD(data, 4, data.length - 32);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		return false;
	}

}
