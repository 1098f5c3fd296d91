/*
 * Builds a request whose 32-byte header is followed by a JSON call naming m_Method. The call is
 * tagged with the sequence number and a session number taken from m_session.
 */
package com.mm.android.avnetsdk.protocolstack;

import android.util.Log;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTypeGetRequest implements IPDU{
	public byte[] m_session;
	public String m_Method;
	public int m_nSequenceID;
	
	public DeviceTypeGetRequest(){
		
	}
	public DeviceTypeGetRequest(int mSeqId,byte[] mSession,String mMethod){
		this.m_nSequenceID = mSeqId;
		this.m_session = mSession;
		this.m_Method = mMethod;
	}
	@Override
	public byte[] Serialize() {
		byte[] data = null;
		int sessionID;
		String jsonString;
		JSONObject mJsonObject;
		try {
			// m_session must hold at least 4 bytes. Its first four bytes are read little-endian as
			// the JSON session number, so bytes 01 00 00 00 give session 1.
			ByteBuffer buffer = ByteBuffer.wrap(m_session);
	        buffer.order(ByteOrder.LITTLE_ENDIAN);
	        sessionID = buffer.getInt(0);
	        mJsonObject = new JSONObject();
			mJsonObject.put("method", m_Method);
			// With a null value org.json removes the key, so the body carries no params entry.
			mJsonObject.put("params", null);
			mJsonObject.put("id", m_nSequenceID);
			mJsonObject.put("session", sessionID);
		} catch (JSONException e) {
			e.printStackTrace();
			return data;
		}
		try {
			jsonString = mJsonObject.toString();
			Log.d("test", jsonString);
			byte[] pushData = jsonString.getBytes("utf-8");
			int len = pushData.length;
			// Byte 0 is set to 0xf6, as in the other F6 requests. Offsets 4 and 16 both hold the
			// body length, offset 8 the sequence id and offsets 24 to 27 the raw session bytes, so
			// a 50-byte body yields an 82-byte packet.
			data = new byte[32+len];
			data[0] = (byte)0xf6;  
			ExtByte.DWORD(data, 4, len);
			ExtByte.DWORD(data, 8, m_nSequenceID);
			ExtByte.DWORD(data, 16, len);
			System.arraycopy(m_session, 0, data, 24, 4);
			System.arraycopy(pushData, 0, data, 32, len);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
	
}
