/*
 * Parses the device's reply to encode.getConfigCaps into EncodeCapabilities entries, each with
 * three main-stream options and one extra-stream capability option. Deserialize uses the same
 * framing as the encode config reply: a return code at byte 12, UTF-8 JSON from offset 32, and
 * params.caps as one object or an array. JSONObjectToEncodeCap fills each EncodeCapOption through
 * parseEncodeCapabilities, which appends into the option's lists. mCapabilities is only appended
 * to, so entries from earlier calls remain.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeCapOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeCapabilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EM_GetConfigCapsResponse implements IPDU{
	public int mRetCode = 0;
	public List<EncodeCapabilities> mCapabilities = new ArrayList<EncodeCapabilities>();

	@Override
	public byte[] Serialize() {
		
		return null;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		boolean bRet = false;
		// A nonzero code skips parsing, and the method still returns true with an empty list.
		mRetCode = serialize[12];
		if (mRetCode == 0x00){
			int nOffset = 32;
			int nLen = serialize.length - nOffset;
			String JsonStr;
			try {
				JsonStr = new String(serialize, nOffset, nLen, "utf-8");
				JSONObject root = new JSONObject(JsonStr);
				JSONObject params = root.getJSONObject("params");
				
				Object EncodeCapstable = params.get("caps");
				if (EncodeCapstable instanceof JSONObject) {
					JSONObject EncodeCapstableObject = (JSONObject) EncodeCapstable;

					EncodeCapabilities EncodeCaps = JSONObjectToEncodeCap(EncodeCapstableObject);
					mCapabilities.add(EncodeCaps);
				} else if (EncodeCapstable instanceof JSONArray) {
					JSONArray EncodeCapstableArray = (JSONArray) EncodeCapstable;
					int nSize = EncodeCapstableArray.length();
					for (int i = 0; i < nSize; i++) {
						JSONObject EncodeCapstableObject = EncodeCapstableArray.getJSONObject(i);
						
						EncodeCapabilities EncodeCaps = JSONObjectToEncodeCap(EncodeCapstableObject);
						mCapabilities.add(EncodeCaps);
					}
				}
			} catch (Exception e) {
				// Parse errors return false, but array elements parsed before the failing one stay
				// in mCapabilities.
				e.printStackTrace();
				return bRet;
			}
		}
		
		try {
			bRet = true;
		} catch (Exception e) {
			bRet = false;
			e.printStackTrace();
		}
		return bRet;
	}

	private EncodeCapabilities JSONObjectToEncodeCap(JSONObject EncodeCapstableObject) throws JSONException {
		EncodeCapabilities EncodeCaps = new EncodeCapabilities();
		
		// MainFormat
		for (int i = 0; i < 3; i++) {
			EncodeCaps.mainFormat[i] = new EncodeCapOption();
			JSONObject mainFormat = EncodeCapstableObject.getJSONArray("MainFormat").getJSONObject(i);
			parseEncodeCapabilities(EncodeCaps.mainFormat[i], mainFormat);
		}
		
		// ExtraFormat
		for (int i = 0; i < 1; i++) {
			EncodeCaps.extraFormat[i] = new EncodeCapOption();
			JSONObject extraFormat = EncodeCapstableObject.getJSONArray("ExtraFormat").getJSONObject(i);
			parseEncodeCapabilities(EncodeCaps.extraFormat[i], extraFormat);
		}
		
		return EncodeCaps;
	}

	private void parseEncodeCapabilities(EncodeCapOption encodeCapOption, JSONObject encodeCapstable) throws JSONException{
		boolean isNull = false;
		// Audio
        isNull = encodeCapstable.isNull("Audio");
        if (!isNull) {
  			JSONObject audioCap = encodeCapstable.getJSONObject("Audio");
  			
  			JSONArray Comtypes = audioCap.getJSONArray("CompressionTypes");
  			for (int j = 0; j < Comtypes.length(); j++) {
  				String compressionType = Comtypes.getString(j);
  				encodeCapOption.AudioCompressionTypes.add(compressionType);
  			}
  			
  			encodeCapOption.AudioMaxBufferTime = audioCap.optInt("MaxBufferTime", 0);
		}
		
		//Video
		JSONObject videoCap = encodeCapstable.getJSONObject("Video");
		
		JSONArray Comtypes = videoCap.getJSONArray("CompressionTypes");
		for (int j = 0; j < Comtypes.length(); j++) {
			String compressionType = Comtypes.getString(j);
			encodeCapOption.VideoCompressionTypes.add(compressionType);
		}
		
		JSONArray Resolutiontypes = videoCap.getJSONArray("ResolutionTypes");
		for (int j = 0; j < Resolutiontypes.length(); j++) {
			String resolutionType = Resolutiontypes.getString(j);
			// Any name containing 5_1M is replaced whole, so "5_1M" and "5_1M_x" both become
			// "5_1M(2560*1920)".
			if (resolutionType.contains("5_1M")) {
				resolutionType = "5_1M(2560*1920)";
			}
			encodeCapOption.VideoResolutionTypes.add(resolutionType);
		}
		
		// BitRateOptions is read as a pair, index 0 the minimum and index 1 the maximum. An array
		// with fewer than two values makes getInt throw and fails the whole reply.
		JSONArray BitRateOptions = videoCap.getJSONArray("BitRateOptions");
		encodeCapOption.BitRateMin = BitRateOptions.getInt(0);
		encodeCapOption.BitRateMax = BitRateOptions.getInt(1);
		
		encodeCapOption.FPSMax = videoCap.getInt("FPSMax");
		encodeCapOption.MaxBufferTime = videoCap.optInt("MaxBufferTime", 0);
		encodeCapOption.MaxROICount = videoCap.optInt("MaxROICount", 0);
		
		// Stays null when the key is absent.
		encodeCapOption.Channle = videoCap.optString("Channle",null);
		
		// An absent or null H264Profile falls back to the two profiles Baseline and Main;
		// otherwise exactly the listed profiles are added, in order.
		isNull = videoCap.isNull("H264Profile");
        if (isNull) {
        	encodeCapOption.H264Profile.add("Baseline");
        	encodeCapOption.H264Profile.add("Main");
        }else {
        	JSONArray H264Profile = videoCap.getJSONArray("H264Profile");
            for (int j = 0; j < H264Profile.length(); j++) {
            	String h264Profile = H264Profile.getString(j);
            	encodeCapOption.H264Profile.add(h264Profile);
    		}
        }
	}

}
