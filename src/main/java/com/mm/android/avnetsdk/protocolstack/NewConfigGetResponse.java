/*
 * Decodes a reply that carries encoding configuration. Byte 12 of the 32-byte header is the return
 * code; when it is zero, the rest is read as UTF-8 JSON. The JSON "Encode" object becomes an
 * Encode holding three main, three extra and two snapshot EncodeOption entries. Any parse failure
 * is printed and leaves mEncode unassigned, while m_buffer keeps the raw body.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeOption;

import org.json.JSONException;
import org.json.JSONObject;

public class NewConfigGetResponse implements IPDU {

	public byte m_buffer[] = null;
	public int mRetCode = 0;

	public Encode mEncode;
	
	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		// The byte is sign-extended, so a header byte 0xFF gives -1, which is treated as a failure
		// just like any other nonzero value.
		mRetCode = serialize[12];
		if (mRetCode == 0) {
			int nLen = serialize.length;
			// A packet shorter than 32 bytes gives a negative size here, and
			// NegativeArraySizeException is thrown, which is not inside the try block.
			m_buffer = new byte[nLen - 32];
			System.arraycopy(serialize, 32, m_buffer, 0, nLen - 32);
			try {
				String strTemp = new String(m_buffer, "utf-8");
				JSONObject jsonRsp = new JSONObject(strTemp);
				JSONObject jsonEncode = jsonRsp.getJSONObject("Encode");
				mEncode = JSONObjectToEncode(jsonEncode);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private Encode JSONObjectToEncode(JSONObject paramsObj)
			throws JSONException {
		Encode encode = new Encode();
		// The counts 3, 3 and 2 are fixed. A JSON array shorter than that throws JSONException,
		// which Deserialize catches, so mEncode is not assigned.
		for (int i = 0; i < 3; i++) {
			encode.mainFormat[i] = new EncodeOption();
			JSONObject cellObj = paramsObj.getJSONArray("MainFormat").getJSONObject(i);
			parseEncodeOption(encode.mainFormat[i], cellObj);
		}
		for (int i = 0; i < 3; i++) {
			encode.extraFormat[i] = new EncodeOption();
			JSONObject cellObj = paramsObj.getJSONArray("ExtraFormat").getJSONObject(i);
			parseEncodeOption(encode.extraFormat[i], cellObj);
		}
		for (int i = 0; i < 2; i++) {
			encode.snapFormat[i] = new EncodeOption();
			JSONObject cellObj = paramsObj.getJSONArray("SnapFormat").getJSONObject(i);
			parseEncodeOption(encode.snapFormat[i], cellObj);
		}

		return encode;
	}
	
	private void parseEncodeOption(EncodeOption encodeOtion,JSONObject cellObj) 
			throws JSONException{
		// Only the value 1 counts as enabled, so 0 or 2 both give false, and a missing key throws.
		encodeOtion.AudioEnable = cellObj.getInt("AudioEn") == 1 ? true : false;
		encodeOtion.VideoEnable = cellObj.getInt("VideoEn") == 1 ? true : false;
		
		JSONObject VideoObj = cellObj.getJSONObject("Video");
		// The Video fields use opt calls, so missing keys give "" or 0 instead of failing the
		// whole parse.
		encodeOtion.VideoCompression =  VideoObj.optString("Compression");
		encodeOtion.VideoWidth =  VideoObj.optInt("Width");
		encodeOtion.VideoHeight =  VideoObj.optInt("Height");
		encodeOtion.VideoBitRateControl =  VideoObj.optString("BitRateControl");
		encodeOtion.VideoBitRate =  VideoObj.optInt("BitRate");
		encodeOtion.VideoFPS =  VideoObj.optInt("FPS");
		encodeOtion.VideoGOP =  VideoObj.optInt("GOP");
		encodeOtion.VideoQuality =  VideoObj.optInt("Quality");
		encodeOtion.VideoPack =  VideoObj.optString("Pack");
	}
}
