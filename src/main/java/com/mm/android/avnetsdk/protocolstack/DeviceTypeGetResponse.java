/*
 * Parses a device-type reply. The return code at byte 12 decides success, and on success the JSON
 * body after the 32-byte header yields params.type, stored in both deviceType and the inherited
 * value.
 */
package com.mm.android.avnetsdk.protocolstack;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTypeGetResponse extends F6CommonResponse{
	public String deviceType = null;
	@Override
	public byte[] Serialize() {
		return super.Serialize();
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		JSONObject mJsonObject = null;
		nRetCode = pdu[12];
		bOK = (pdu[12]==0)?true:false;
		if(bOK){
			int nLen = pdu.length;
			// pdu must be at least 32 bytes. Exactly 32 leaves an empty body, whose JSON parse
			// fails and is caught, so deviceType stays null.
			byte[] data = new byte[nLen-32];
			System.arraycopy(pdu, 32, data, 0, nLen-32);
			try{
				String jsonStr = new String(data,"utf-8");
				mJsonObject = new JSONObject(jsonStr);
				JSONObject mParamObj = mJsonObject.getJSONObject("params");
				deviceType = mParamObj.getString("type");
				value = deviceType;
			}catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
