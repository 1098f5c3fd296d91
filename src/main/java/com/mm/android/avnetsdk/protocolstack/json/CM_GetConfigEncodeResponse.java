/*
 * Parses a device reply to a configuration request into Encode entries, each holding three main,
 * three extra and three snapshot stream settings. Deserialize checks the return code byte, decodes
 * the UTF-8 JSON body after the fixed header, and passes each object under params.table, whether a
 * single object or an array, to JSONObjectToEncode. That method fills each EncodeOption through
 * parseEncodeOption. mEncodeList is only ever appended to, so reusing one instance for a second
 * reply keeps the first reply's entries.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CM_GetConfigEncodeResponse implements IPDU{
	public int mRetCode = 0;
	public List<Encode> mEncodeList = new ArrayList<Encode>();

	@Override
	public byte[] Serialize() {
		
		return null;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		boolean bRet = false;
		// Byte 12 is read as a signed byte, and the matching request writes bytes 12..15 as zero.
		// Any nonzero code skips parsing, and the method still returns true with an empty list.
		mRetCode = serialize[12];
		if (mRetCode == 0x00){
			// The JSON text runs from the end of the 32-byte header to the end of the buffer. A
			// buffer shorter than 32 bytes gives a negative length, so the String constructor
			// throws and the method returns false.
			int nOffset = 32;
			int nLen = serialize.length - nOffset;
			String JsonStr;
			try {
				JsonStr = new String(serialize, nOffset, nLen, "utf-8");
				JSONObject root = new JSONObject(JsonStr);
				JSONObject params = root.getJSONObject("params");
				
				Object encodetable = params.get("table");
				
				if (encodetable instanceof JSONObject) {
					JSONObject encodetableObject = (JSONObject) encodetable;

					Encode encode = JSONObjectToEncode(encodetableObject);
					mEncodeList.add(encode);
				} else if (encodetable instanceof JSONArray) {
					JSONArray encodetableArray = (JSONArray) encodetable;
					int nSize = encodetableArray.length();
					for (int i = 0; i < nSize; i++) {
						JSONObject encodetableObject = encodetableArray.getJSONObject(i);
						
						Encode encode = JSONObjectToEncode(encodetableObject);
						mEncodeList.add(encode);
					}
				}
			} catch (Exception e) {
				// A parse failure returns false, but entries the array loop already appended stay
				// in mEncodeList: a failure on the third element leaves two entries.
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

	private Encode JSONObjectToEncode(JSONObject jsonEncode) throws JSONException {
		Encode encode = new Encode();
		
		// MainFormat
		for (int i = 0; i < 3; i++) {
			// Only indexes 0..2 are filled. Each format array must hold at least three objects, or
			// getJSONObject throws and the whole reply fails; a fourth element is ignored.
			encode.mainFormat[i] = new EncodeOption();
			JSONObject encodeTable = jsonEncode.getJSONArray("MainFormat").getJSONObject(i);
			parseEncodeOption(encode.mainFormat[i], encodeTable);
		}
		
		// ExtraFormat
		for (int i = 0; i < 3; i++) {
			encode.extraFormat[i] = new EncodeOption();
			JSONObject encodeTable = jsonEncode.getJSONArray("ExtraFormat").getJSONObject(i);
			parseEncodeOption(encode.extraFormat[i], encodeTable);
		}
		
		// SnapFormat
		for (int i = 0; i < 3; i++) {
			encode.snapFormat[i] = new EncodeOption();
			JSONObject encodeTable = jsonEncode.getJSONArray("SnapFormat").getJSONObject(i);
			parseEncodeOption(encode.snapFormat[i], encodeTable);
		}
		
		return encode;
	}

	/**
	 * Required keys (AudioEnable, VideoEnable, Audio, Video) use get* and throw when missing.
	 * Every other field uses opt*, so an absent key becomes 0 or the empty string, except
	 * CustomResolutionName and Profile, which become null.
	 */
	private void parseEncodeOption(EncodeOption encodeOption, JSONObject encodeTable) throws JSONException {
		encodeOption.AudioEnable = encodeTable.getBoolean("AudioEnable");
		encodeOption.VideoEnable = encodeTable.getBoolean("VideoEnable");
		
		// Audio
		JSONObject audioTable = encodeTable.getJSONObject("Audio");
		encodeOption.AudioCompression = audioTable.optString("Compression");
		encodeOption.AudioFrequency = audioTable.optInt("Frequency");
		encodeOption.AudioDepth = audioTable.optInt("Depth");
		encodeOption.AudioPacketPeriod = audioTable.optInt("PacketPeriod", 0);
		encodeOption.AudioMode = audioTable.optInt("Mode", 0);
		encodeOption.AudioPack = audioTable.optString("Pack");
		
		// Video
		JSONObject videoTable = encodeTable.getJSONObject("Video");
		encodeOption.VideoCompression = videoTable.optString("Compression");
		encodeOption.VideoWidth = videoTable.optInt("Width");
		encodeOption.VideoHeight = videoTable.optInt("Height");
		encodeOption.VideoCustomResolutionName = videoTable.optString("CustomResolutionName", null);
		encodeOption.VideoBitRateControl = videoTable.optString("BitRateControl");
		encodeOption.VideoBitRate = videoTable.optInt("BitRate");
		encodeOption.VideoSize = videoTable.optInt("Size", 0);
		encodeOption.VideoFPS = videoTable.optInt("FPS");
		encodeOption.VideoGOP = videoTable.optInt("GOP");
		encodeOption.VideoQualityRange = videoTable.optInt("QualityRange", 0);
		encodeOption.VideoQuality = videoTable.optInt("Quality");
		encodeOption.VideoPack= videoTable.optString("Pack");
		encodeOption.VideoProfile= videoTable.optString("Profile", null);
	}

}
