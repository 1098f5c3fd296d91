/*
 * Parses a device reply about alarm-input settings into an Alarm whose tables hold one AlarmOption
 * per entry. Deserialize checks for the 32-byte header, reads the return code from byte 12,
 * decodes the UTF-8 JSON body that follows and hands each table entry to parseJSON. parseJSON
 * fills the option fields and lets JSONHelper fill the EventHandler block. Results are left in
 * nRetCode, bOK and value.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.Alarm;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmGetConfigResponse extends F6CommonResponse {

	/**
	 * One Alarm per response object; each successful parse replaces its tables, and value points
	 * at it.
	 */
	private Alarm alarm = new Alarm();
	private JSONHelper jsonHelper = new JSONHelper();

	@Override
	public byte[] Serialize() {
		return super.Serialize();
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		// Anything shorter than the 32-byte header is rejected before byte 12 is read.
		if (serialize == null || serialize.length < 32) {
			return false;
		}
		// Byte 12 is a signed Java byte, so 0xFF arrives as -1; only 0 counts as success.
		nRetCode = serialize[12];

		bOK = serialize[12] == 0;

		if (bOK) {

			int nLen = serialize.length;
			// The body is everything after the header: a 132-byte reply yields a 100-byte JSON
			// buffer starting at offset 32.
			byte[] buffer = new byte[nLen - 32];
			System.arraycopy(serialize, 32, buffer, 0, nLen - 32);
			try {
				String data = new String(buffer, "utf-8");
				JSONObject object = new JSONObject(data);
				JSONObject param = object.getJSONObject("params");
				Object tableObject = param.get("table");
				AlarmOption[] alarmTables = null;
				
				// "table" may be one object or an array; a lone object is wrapped in a one-element
				// array. A value of any other type leaves alarmTables null.
				if (tableObject instanceof JSONObject) {
					
					alarmTables = new AlarmOption[1];
					AlarmOption alarmTable = new AlarmOption();
					parseJSON(alarmTable, (JSONObject) tableObject);
					alarmTables[0] = alarmTable;
				}else if (tableObject instanceof JSONArray) {
					
					JSONArray table = (JSONArray) tableObject;
					int len = table.length();
					alarmTables = new AlarmOption[len];
					for (int i = 0; i < len; i++) {
						
						JSONObject AlarmTableObject = table.getJSONObject(i);
						AlarmOption alarmTable = new AlarmOption();

						parseJSON(alarmTable, AlarmTableObject);

						alarmTables[i] = alarmTable;
					}
				}

				// Reached only if every entry parsed; a JSONException in any entry skips both
				// assignments and leaves value as it was.
				alarm.tables = alarmTables;
				value = alarm;
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private void parseJSON(AlarmOption alarmTable, JSONObject AlarmTableObject) throws JSONException {
		// Enable, Name, SensorType and EventHandler are required and throw JSONException when
		// absent; SenseMethod is optional and otherwise keeps the option's prior value.
		alarmTable.enable = AlarmTableObject.getBoolean("Enable");
		alarmTable.name = AlarmTableObject.getString("Name");
		if(AlarmTableObject.has("SenseMethod")){
			alarmTable.senseMethod = AlarmTableObject.getString("SenseMethod");
		}
		
		alarmTable.sensorType = AlarmTableObject.getString("SensorType");

		JSONObject eventHandlerObject = AlarmTableObject.getJSONObject("EventHandler");
		EventHandler eventHandler = new EventHandler();
		jsonHelper.deserializeEventHandler(eventHandlerObject, eventHandler);
		alarmTable.eventHandler = eventHandler;
	}
}
