/*
 * Builds the binary packet for the encode.getConfigCaps call, which sends a list of Encode
 * settings and asks the device for the matching capabilities. Serialize turns mConfig into JSON
 * through EncodeManagerParser, wraps it with the method name, sequence ID and session, and frames
 * it with the same 32-byte header layout as the getConfig request.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EM_GetConfigCapsRequest implements IPDU {
	public int m_nSequenceID;
	public byte[] m_session;
	
	public int mChannelID = -1;
	public String mStreamType = "Main";
	public List<Encode> mConfig = null;

	public EM_GetConfigCapsRequest(){
		
	}
	
	public EM_GetConfigCapsRequest(int nSequenceID, byte[] session, int channelID, String streamType, List<Encode> config){
		m_nSequenceID = nSequenceID;
		m_session = session;
		mChannelID = channelID;
		mStreamType = streamType;
		mConfig = config;
	}
	
	@Override
	public byte[] Serialize() {
		byte[] ProtocolPack = null;
		try {
			JSONObject params;
			JSONObject root;
			try {
				JSONArray jsonArray = EncodeManagerParser.encodeToJSONArray(mConfig);
				
				params = new JSONObject();
				params.put("config", jsonArray);
				// Channel and stream are sent together. With the default channel of -1 neither is
				// sent, so mStreamType (default "Main") only matters once a channel is set.
				if (mChannelID != -1) {
					params.put("channel", mChannelID);
					params.put("stream", mStreamType);
				}
				
				ByteBuffer buffer = ByteBuffer.wrap(m_session);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				int nSession = buffer.getInt(0);
				
				root = new JSONObject();
				root.put("method", "encode.getConfigCaps");
				root.put("params", params);
				root.put("id", m_nSequenceID);
				root.put("session", nSession);
			} catch (JSONException e) {
				e.printStackTrace();
				return ProtocolPack;
			}
	
			byte[] JsonText = root.toString().getBytes("utf-8");
			int nLen = JsonText.length;
			ProtocolPack = new byte[nLen+32];
	
			ProtocolPack[0] = (byte) 0xf6;
			ProtocolPack[1] = (byte) 0x00;
			ProtocolPack[2] = (byte) 0x00;
			ProtocolPack[3] = (byte) 0x00;
			ExtByte.DWORD(ProtocolPack, 4, nLen);
			ExtByte.DWORD(ProtocolPack, 8, m_nSequenceID);
			ProtocolPack[12] = 0x00;
			ProtocolPack[13] = 0x00;
			ProtocolPack[14] = 0x00;
			ProtocolPack[15] = 0x00;
			ExtByte.DWORD(ProtocolPack, 16, nLen);
			System.arraycopy(m_session, 0, ProtocolPack, 24, 4);
			System.arraycopy(JsonText, 0, ProtocolPack, 32, nLen);
		} catch (Exception e) {
			// Any other failure while building the JSON or reading the session, such as a session
			// array under four bytes, is logged and leaves ProtocolPack null, because the array is
			// allocated only after these steps.
			e.printStackTrace();
		}

		return ProtocolPack;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		return false;
	}
}
