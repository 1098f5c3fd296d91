/*
 * Decodes a device reply carrying motion-detection settings. After checking the return code in the
 * 32-byte header, it parses the JSON body and turns each table into a MotionDetectOption stored in
 * mMotionDetect.tables. Serialize returns null, so only the reply direction is handled.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetectOption;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**获取F5移动侦测
 * 
 * 注意 Region 为二进制字符串，需要转化为长整型
 */
public class MD_GetMotionDetectResponseF5 implements IPDU{
	/**
	 * Return code copied from header byte 12; parsing goes on only when it is 0.
	 */
	public int mRetCode = 0;
	public MotionDetect mMotionDetect = new MotionDetect();

	private JSONHelper mJsonHelper = new JSONHelper();
	
	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		
		boolean result = false;
		// A reply needs at least the 32-byte header; shorter input returns false and leaves
		// mMotionDetect untouched.
		if (serialize == null || serialize.length < 32) {
			return result;
		}
		this.mRetCode = serialize[12];
		if(this.mRetCode != 0) {
			return result;
		}
		int nLen = serialize.length;
		byte[] buffer = new byte[nLen-32];//包头32个字节
		System.arraycopy(serialize, 32, buffer, 0, nLen-32);
		try {
			String data = new String(buffer, "utf-8");
			JSONObject object = new JSONObject(data);
			MotionDetectOption[] motionDetectTables = null;
			// "MotionDetect" may be an array of tables or a single object, and both become an
			// array; any other type leaves tables null while still returning true.
			Object table = object.get("MotionDetect");
			if(table instanceof JSONArray) {
				int len = ((JSONArray)table).length();
				motionDetectTables = new MotionDetectOption[len];
				for(int i = 0;i<len;i++) {
					JSONObject motiondetectObject = ((JSONArray)table).getJSONObject(i);
					motionDetectTables[i] = getTable(motiondetectObject);
				}
			} else if(table instanceof JSONObject) {
				motionDetectTables = new MotionDetectOption[1];
				JSONObject motiondetectObject = (JSONObject)table;
				motionDetectTables[0] = getTable(motiondetectObject);
			}
			this.mMotionDetect.tables = motionDetectTables;
			result = true;
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// True once the tables have been parsed.
		return result;
	}

	private MotionDetectOption getTable(JSONObject motiondetectObject) throws JSONException {
		MotionDetectOption motionDetectTable = new MotionDetectOption();
		// Missing keys fall back to defaults: disabled, level 1, and an 18-row by 22-column grid.
		motionDetectTable.enable = motiondetectObject.optInt("En",0)==1;
		motionDetectTable.level = motiondetectObject.optInt("Level",1);
		motionDetectTable.row = motiondetectObject.optInt("Row", 18);
		motionDetectTable.col = motiondetectObject.optInt("Col", 22);
		JSONArray regionArray = motiondetectObject.optJSONArray("Region");
		int rLen = regionArray.length();
		motionDetectTable.region = new long[rLen];
		for(int i = 0;i<rLen;i++) {
			// Each region row is an "En" string of binary digits parsed in base 2, so "1011"
			// becomes 11.
			String str_region = regionArray.getJSONObject(i).getString("En");
			long region = Long.valueOf(str_region,2);
			motionDetectTable.region[i] = region;
		}
		JSONObject eventHandlerObject = motiondetectObject.getJSONObject("EventHandler");
		EventHandler eventHandler = new EventHandler();
		this.mJsonHelper.deserializeF5EventHandler(eventHandlerObject, eventHandler);
		motionDetectTable.eventHandler = eventHandler;
		
		return motionDetectTable;
	}
	
}
