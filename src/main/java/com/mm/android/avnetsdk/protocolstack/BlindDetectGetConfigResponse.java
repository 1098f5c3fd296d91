/*
 * Turns a device reply about blind-detect settings into a BlindDetect holding one
 * BlindDetectOption per table entry. Deserialize checks for the 32-byte header, reads the return
 * code at byte 12 and decodes the UTF-8 JSON body. It passes each entry to getTable, which reads
 * the option fields and lets JSONHelper fill the EventHandler. Results end up in nRetCode, bOK and
 * value.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlindDetectGetConfigResponse extends F6CommonResponse {
	
	/**
	 * Reused across parses; a successful parse overwrites its tables, and value refers to it.
	 */
	private BlindDetect blindDetect = new BlindDetect();
	private JSONHelper jsonHelper = new JSONHelper();

	@Override
	public byte[] Serialize() {
		return super.Serialize();
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		// Replies shorter than the 32-byte header are refused before byte 12 is read.
		if (serialize == null || serialize.length < 32) {
			return false;
		}
		nRetCode =serialize[12];
		// Only a zero code counts as success; a nonzero code leaves value untouched.
		bOK = serialize[12] == 0;
		
		if(bOK){
			int nLen = serialize.length;
			// The body is everything after the header: a 96-byte reply gives a 64-byte buffer.
			byte[] buffer = new byte[nLen - 32];
			System.arraycopy(serialize, 32, buffer, 0, nLen - 32);
			try {
				String data = new String(buffer, "utf-8");
				
				JSONObject object = new JSONObject(data);
				JSONObject param = object.getJSONObject("params");
				Object tableObject = param.get("table");
				BlindDetectOption[] blindDetectTables = null;
				
				// A lone object is wrapped in a one-element array; a value of any other type
				// leaves blindDetectTables null.
				if (tableObject instanceof JSONObject) {
					
					blindDetectTables = new BlindDetectOption[1];
					JSONObject blindDetectTableObject = (JSONObject) tableObject;
					blindDetectTables[0] = getTable(blindDetectTableObject);
				}else if(tableObject instanceof JSONArray){
					JSONArray table = (JSONArray) tableObject;
					int len = table.length();

					blindDetectTables = new BlindDetectOption[len];
						
					for (int i = 0; i < len; ++i) {
							
						JSONObject blindDetectTableObject = table.getJSONObject(i);
						
						
						blindDetectTables[i]= getTable(blindDetectTableObject);
						
					}
						
				}
				// Skipped if any entry throws, so value is set only after every entry has parsed.
				blindDetect.tables = blindDetectTables;
				value = blindDetect;
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}

	private BlindDetectOption getTable(JSONObject blindDetectTableObject)
			throws JSONException {
		BlindDetectOption blindDetectTable = new BlindDetectOption();
		// Enable, EventHandler, Level and Region are all required; any missing key throws
		// JSONException and aborts the whole parse.
		blindDetectTable.enable = blindDetectTableObject.getBoolean("Enable");
		
		JSONObject eventHandlerObject = blindDetectTableObject.getJSONObject("EventHandler");
		EventHandler eventHandler = new EventHandler();
		jsonHelper.deserializeEventHandler(eventHandlerObject, eventHandler);
		blindDetectTable.eventHandler = eventHandler;
		
		blindDetectTable.level = blindDetectTableObject.getInt("Level");
		
		blindDetectTable.region = blindDetectTableObject.getString("Region");
		
		return blindDetectTable;
	}

}
