/*
 * Parses a flash-light config reply. After the return code at byte 12 is checked, params.table in
 * the JSON body gives the brightness, the enable flag and a TimeSection array of per-day string
 * arrays. Each string is decoded into a TimeSection stored by day and slot, and true is returned
 * only when the whole parse succeeds.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.FlashLight;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashLightGetConfigResponse extends F6CommonResponse {
	
	public  FlashLight flashLight = new FlashLight();

	@Override
	public byte[] Serialize() {

		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		nRetCode = pdu[12];
		bOK = (pdu[12]==0)?true:false;
		if(bOK){
			int nLen = pdu.length;
			// pdu must be at least 32 bytes long.
			byte[] data = new byte[nLen-32];
			System.arraycopy(pdu, 32, data, 0, nLen-32);
			try {
				String jsonStr = new String(data,"utf-8");
				JSONObject mJsonObject = new JSONObject(jsonStr);
				JSONObject mParamObj = mJsonObject.getJSONObject("params");
				JSONObject mTableJsonObj = mParamObj.getJSONObject("table");
				flashLight.brightness = mTableJsonObj.getInt("Brightness");
				flashLight.enable = mTableJsonObj.getBoolean("Enable");
				JSONArray timeSection = mTableJsonObj.getJSONArray("TimeSection");
				for(int i=0;i<timeSection.length();i++){
					JSONArray timeSectionDay = (JSONArray)timeSection.get(i);
					for(int j=0;j<timeSectionDay.length();j++){
						// Each string is read by fixed positions: character 0 is the enable flag,
						// then two-digit hour, minute and second for the begin and end times, with
						// the separator characters not checked. A string such as 1
						// 08:00:00-18:00:00 gives enable 1, from 08:00:00 to 18:00:00.
						String daySection = (String)timeSectionDay.get(j);
						TimeSection timeSect = new TimeSection();
						// A non-numeric field throws NumberFormatException, which the catch blocks
						// below do not handle.
						timeSect.nEnable = Integer.valueOf(daySection.substring(0, 1)); 
						timeSect.nBeginHour = Integer.valueOf(daySection.substring(2, 4)); 
						timeSect.nBeginMinute = Integer.valueOf(daySection.substring(5, 7)); 
						timeSect.nBeginSecond = Integer.valueOf(daySection.substring(8, 10)); 
						timeSect.nEndHour = Integer.valueOf(daySection.substring(11, 13)); 
						timeSect.nEndMinute = Integer.valueOf(daySection.substring(14, 16)); 
						timeSect.nEndSecond = Integer.valueOf(daySection.substring(17, 19)); 
						// The indices follow the received arrays, so stuTimeSect must be at least
						// as large as the day and slot counts sent.
						flashLight.stuTimeSect[i][j] = timeSect;
					}
				}
				value = flashLight;
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}	
		}
		
		return false;
	}

}
