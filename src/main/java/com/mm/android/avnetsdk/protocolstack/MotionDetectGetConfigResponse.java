/*
 * Decodes a JSON reply to a motion-detection config query into a MotionDetect held in the
 * inherited value field. The status byte at offset 12 sets nRetCode and bOK. On success, the body
 * after the 32-byte header is parsed as JSON, and params.table becomes an array of
 * MotionDetectOption built by getTable. The table may arrive as one object or as an array. JSON or
 * encoding errors are printed and leave value unchanged.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetectOption;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotionDetectGetConfigResponse extends F6CommonResponse {
	
	private MotionDetect motionDetect = new MotionDetect();
	
	private JSONHelper jsonHelper = new JSONHelper();
	
	@Override
	public byte[] Serialize() {
		return super.Serialize();
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		nRetCode = serialize[12];
		if (serialize[12] == 0) {
			bOK = true;
		} else {
			bOK = false;
		}
		
		if (bOK) {
			int nLen = serialize.length;
			byte[] buffer = new byte[nLen-32];
			System.arraycopy(serialize, 32, buffer, 0, nLen-32);
			
			String data;
			
			try {
				data = new String(buffer,"utf-8"); 
				JSONObject object = new JSONObject(data);
				JSONObject param = object.getJSONObject("params");

				// Both shapes are normalized to an array, so a single object gives a length-1
				// array; any other JSON type leaves tables null.
				Object tableObject = param.get("table");
				MotionDetectOption[] motionDetectTables = null;
				
				if(tableObject instanceof JSONObject){
					motionDetectTables = new MotionDetectOption[1];
					JSONObject motiondetectObject = (JSONObject) tableObject;
					motionDetectTables[0] = getTable(motiondetectObject);
				}else if(tableObject instanceof JSONArray){
					JSONArray table = (JSONArray) tableObject;
					int len = table.length();
					motionDetectTables = new MotionDetectOption[len];
					
					for(int i=0;i<len;i++){
						JSONObject motiondetectObject = table.getJSONObject(i);
						motionDetectTables[i] = getTable(motiondetectObject);
					}
				}
				
				motionDetect.tables = motionDetectTables;
				value = motionDetect;
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} 
		// Results are exposed through nRetCode, bOK and value; the return value is false on every
		// path.
		return false;
	}

	/**
	 * Enable, EventHandler, Level and Region are all read with required getters, so a missing key
	 * throws a JSONException that abandons the whole parse in Deserialize.
	 */
	private MotionDetectOption getTable(JSONObject motiondetectObject) throws JSONException {
		MotionDetectOption motionDetectTable = new MotionDetectOption();
		
		motionDetectTable.enable = motiondetectObject.getBoolean("Enable");
		
		JSONObject eventHandlerObject = motiondetectObject.getJSONObject("EventHandler");
		EventHandler eventHandler = new EventHandler();
		// The nested EventHandler object is decoded by the shared JSONHelper into a fresh
		// instance.
		jsonHelper.deserializeEventHandler(eventHandlerObject, eventHandler);
		motionDetectTable.eventHandler = eventHandler;
		
		motionDetectTable.level = motiondetectObject.getInt("Level");
		
		JSONArray regionArray = motiondetectObject.getJSONArray("Region");
		int rLen = regionArray.length();
		
		// Region is copied element by element into a long array of the same length.
		motionDetectTable.region = new long[rLen];
		for(int j=0;j<rLen;j++){
			motionDetectTable.region[j] = regionArray.getLong(j);
		}
		return motionDetectTable;
	}

}
