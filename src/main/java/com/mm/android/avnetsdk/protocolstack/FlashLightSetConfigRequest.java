/*
 * Builds a configManager.setConfig call from a FlashLight, then hands the JSON string to the
 * parent, which adds the 32-byte header.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.FlashLight;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashLightSetConfigRequest extends F6ConfigSetRequest{
	private FlashLight flashLight;
	 
	/**
	 * Only the FlashLight is set here. m_session, m_nSequenceID, mMethodName and mChannelID are
	 * public inherited fields that must be assigned before Serialize.
	 */
	public FlashLightSetConfigRequest(FlashLight flashLight){
		this.flashLight = flashLight;
	}
	@Override
	public byte[] Serialize() {
		JSONObject mJsonObject;
		try {
			JSONObject paramsObject = new JSONObject();
			JSONObject tableObject = new JSONObject();
			tableObject.put("Brightness", flashLight.brightness);
			tableObject.put("Enable", flashLight.enable);
			JSONArray TimeSection = new JSONArray();
			// Exactly 7 days of 6 sections each are sent, so all 42 stuTimeSect entries must be
			// non-null. Each entry is written as its toString text.
			for(int i=0;i<7;i++){
				JSONArray daySection = new JSONArray();
				for(int j=0;j<6;j++){
					daySection.put(flashLight.stuTimeSect[i][j].toString());
				}
				TimeSection.put(daySection);
			}
			tableObject.put("TimeSection", TimeSection);
			
			paramsObject.put("table", tableObject);
			paramsObject.put("name", mMethodName);
			if(mChannelID!=-1){
				paramsObject.put("channel", mChannelID);
			}
			paramsObject.put("options", "");
			
			// m_session must hold at least 4 bytes, which are read little-endian as the session
			// number.
			ByteBuffer buffer = ByteBuffer.wrap(m_session);
	        buffer.order(ByteOrder.LITTLE_ENDIAN);
	        int sessionID = buffer.getInt(0);
			mJsonObject = new JSONObject();
			mJsonObject.put("params", paramsObject);
			mJsonObject.put("method", "configManager.setConfig");
			mJsonObject.put("id", m_nSequenceID);
			mJsonObject.put("session", sessionID);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// The string must be set before the parent call, because the parent frames mJsonString.
		// The finished packet is then read back from mData.
		mJsonString = mJsonObject.toString();
		super.Serialize();
		return mData;
	}
	@Override
	public boolean Deserialize(byte[] pdu) {
		return super.Deserialize(pdu);
	}
	
}
