/*
 * Decodes the device's reply to the alarm-capabilities request. Deserialize takes the return code
 * from header byte 12. Only when that code is zero does it parse the UTF-8 JSON after the 32-byte
 * header and pass params.caps to parseJson, which fills an AlarmCaps.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmCaps;

import org.json.JSONObject;

public class AM_GetAlarmCapsResponse implements IPDU {

	public int mRetCode = 0;
	public AlarmCaps mAlarmCaps;

	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		String m_buffer;
		int nLen;
		JSONObject jsonObject;
		JSONObject table;
		// The code is a signed byte, so header values above 127 read as negative. Any non-zero
		// code leaves mAlarmCaps unchanged, yet Deserialize still returns true.
		mRetCode = serialize[12];
		try {
			if (mRetCode == 0) {
				int nOffset = 8 * 4;
				nLen = serialize.length - nOffset;
				m_buffer = new String(serialize, nOffset, nLen, "utf-8");

				jsonObject = new JSONObject(m_buffer);
				table = (JSONObject) jsonObject.getJSONObject("params").get(
						"caps");

				mAlarmCaps = parseJson(table);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public AlarmCaps parseJson(JSONObject json) {
		AlarmCaps alarmCaps = new AlarmCaps();
		// A missing key, or a value that is not a boolean, leaves the capability false.
		alarmCaps.AlarmPir = json.optBoolean("AlarmPir", false);
		alarmCaps.Flash = json.optBoolean("Flash", false);
		return alarmCaps;
	}
}
