/*
 * Builds a request that deletes the push configuration for one registration. The JSON names
 * "MobilePushNotification.<registerId>", has an empty options array and carries the sequence id
 * and session number. It is wrapped in a 32-byte header. Deserialize does not parse replies.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushDelRequest implements IPDU {
	public String m_strRegisterId;
	/**
	 * Needs at least 4 bytes: they are read little-endian as the JSON session number and also
	 * copied raw into header offset 24.
	 */
	public byte m_session[];
	public int m_nSequenceID;

	public PushDelRequest() {
	}

	public PushDelRequest(String strRegisterId, byte[] session,
			int nSequenceID) {
		m_strRegisterId = strRegisterId;
		this.m_session = session;
		this.m_nSequenceID = nSequenceID;
	}

	@Override
	public byte[] Serialize() {
		JSONObject pushSet = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			params.put("name", "MobilePushNotification" + "."
					+ m_strRegisterId);

			JSONArray options = new JSONArray();
			params.put("options", options);

			pushSet.put("id", m_nSequenceID);
			pushSet.put("method", "configManager.deleteConfig");
			pushSet.put("params", params);

			ByteBuffer buf = ByteBuffer.wrap(m_session);
			buf.order(ByteOrder.LITTLE_ENDIAN);
			// Bytes 01 00 00 00 give a session value of 1.
			int session = buf.getInt(0);
			pushSet.put("session", session);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		try {
			byte[] pushBuffer = pushSet.toString().getBytes("utf-8");
			int nbufferSize = pushBuffer.length;
			byte[] buf = new byte[nbufferSize + 32];
			// Header layout: byte 0 is the 0xf6 marker, the body length goes at offsets 4 and 16,
			// the sequence id at 8 and the raw session at 24. Every other header byte stays zero.
			buf[0] = (byte) 0xf6;
			ExtByte.DWORD(buf, 4, nbufferSize);
			ExtByte.DWORD(buf, 8, m_nSequenceID);
			ExtByte.DWORD(buf, 16, nbufferSize);
			System.arraycopy(m_session, 0, buf, 24, 4);
			System.arraycopy(pushBuffer, 0, buf, 32, nbufferSize);
			return buf;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		return false;
	}

}
