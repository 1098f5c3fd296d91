/*
 * Builds the binary packet that asks a device for one named configuration through the
 * configManager.getConfig JSON call. Serialize places the JSON text behind a 32-byte header that
 * carries its length, the sequence ID and the session bytes.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class CM_GetConfigRequest implements IPDU{
	public int m_nSequenceID;
	public byte[] m_session;
	
	public int mChannelID = -1;
	public String mMethodName;

	public CM_GetConfigRequest(){
		
	}
	
	public CM_GetConfigRequest(int channelID, String methodName, int nSequenceID, byte[] session){
		mChannelID = channelID;
		mMethodName = methodName;
		m_nSequenceID = nSequenceID;
		m_session = session;
	}
	
	@Override
	public byte[] Serialize() {
		byte[] ProtocolPack = null;
		
		JSONObject params;
		JSONObject root;
			
		try {
			params = new JSONObject();
			params.put("name", mMethodName);
			// -1 means no channel, so the key is omitted rather than sent as -1.
			if (mChannelID != -1) params.put("channel", mChannelID);
			
			// m_session needs at least four bytes. Read little-endian, they give the numeric
			// session sent in the JSON, and the raw bytes go into header bytes 24..27. Only
			// JSONException is caught here, so a shorter array makes getInt throw out of
			// Serialize.
			ByteBuffer buffer = ByteBuffer.wrap(m_session);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			int nSession = buffer.getInt(0);
			
			root = new JSONObject();
			root.put("method", "configManager.getConfig");
			root.put("params", params);
			root.put("id", m_nSequenceID);
			root.put("session", nSession);
		} catch (JSONException e) {
			e.printStackTrace();
			return ProtocolPack;
		}

		try {
			byte[] JsonText = root.toString().getBytes("utf-8");
			// nLen counts UTF-8 bytes, not characters: a name containing é adds two bytes. Both
			// length fields, at offsets 4 and 16, use this byte count.
			int nLen = JsonText.length;
			ProtocolPack = new byte[nLen+32];

			ProtocolPack[0] = (byte) 0xf6;
			ProtocolPack[1] = (byte) 0x00;
			ProtocolPack[2] = (byte) 0x00;
			ProtocolPack[3] = (byte) 0x00;
			ExtByte.DWORD(ProtocolPack, 4, nLen);
			ExtByte.DWORD(ProtocolPack, 8, m_nSequenceID);
			// Bytes 20..23 and 28..31 are never written and stay zero from array creation.
			ProtocolPack[12] = 0x00;
			ProtocolPack[13] = 0x00;
			ProtocolPack[14] = 0x00;
			ProtocolPack[15] = 0x00;
			ExtByte.DWORD(ProtocolPack, 16, nLen);
			System.arraycopy(m_session, 0, ProtocolPack, 24, 4);
			System.arraycopy(JsonText, 0, ProtocolPack, 32, nLen);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ProtocolPack = null;
		}

		return ProtocolPack;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		return false;
	}
}
