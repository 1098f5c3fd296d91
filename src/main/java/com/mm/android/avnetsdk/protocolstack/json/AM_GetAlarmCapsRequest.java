/*
 * Builds the binary request packet that asks a device for its alarm capabilities. Serialize wraps
 * a small JSON body (method "alarm.getAlarmCaps", the sequence id and a session number) behind a
 * fixed 32-byte header. The first four bytes of m_session are read little-endian to give the JSON
 * session number, and the same four bytes are also copied raw into the header.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class AM_GetAlarmCapsRequest implements IPDU {
	public AM_GetAlarmCapsRequest() {

	}

	public int m_nSequenceID;
	public byte[] m_session;

	public AM_GetAlarmCapsRequest(int nSequenceID, byte[] session) {
		this.m_nSequenceID = nSequenceID;
		this.m_session = session;
	}

	public byte[] Serialize() {
		int sessionid;
		byte[] databuf = null;
		JSONObject json = null;
		try {
			// m_session must hold at least four bytes, or getInt(0) throws an
			// IndexOutOfBoundsException, which the JSONException handler does not catch. For
			// example, bytes 01 00 00 00 read as session 1.
			ByteBuffer bb = ByteBuffer.wrap(m_session);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			sessionid = bb.getInt(0);
			json = new JSONObject();

            json.put("method", "alarm.getAlarmCaps");
            json.put("id", m_nSequenceID);
            json.put("session", sessionid);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		try {
			byte[] jsonbuffer = json.toString().getBytes("utf-8");
			int dwJsonBufSize = jsonbuffer.length;

			// The header takes bytes 0 to 31 and the JSON body starts at 32, so a 60-byte body
			// gives a 92-byte packet.
			databuf = new byte[dwJsonBufSize + 8 * 4];

			// Byte 0 is the 0xF6 tag. Offsets 4 and 16 both carry the body length, offset 8 the
			// sequence id, and 24 to 27 the raw session bytes. All other header bytes stay zero.
			databuf[0] = (byte) 0xF6;
			ExtByte.DWORD(databuf, 4, dwJsonBufSize);
			ExtByte.DWORD(databuf, 8, m_nSequenceID);
			ExtByte.DWORD(databuf, 16, dwJsonBufSize);
			System.arraycopy(m_session, 0, databuf, 24, 4);
			System.arraycopy(jsonbuffer, 0, databuf, 32, jsonbuffer.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return databuf;
	}

	public boolean Deserialize(byte[] serialize) {
		return false;
	}

}
