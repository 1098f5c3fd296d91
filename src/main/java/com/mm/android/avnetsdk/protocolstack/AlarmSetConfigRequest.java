/*
 * Builds a configManager.setConfig JSON request from an Alarm, writing each AlarmOption as one
 * entry of a "table" array with its EventHandler written by JSONHelper. The request also carries
 * the method name, an optional channel and a session id read from m_session. Then
 * super.Serialize() runs and mData is returned.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.Alarm;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSetConfigRequest extends F6ConfigSetRequest {

	
	private JSONHelper jsonHelper = new JSONHelper();
	/**
	 * Must be non-null with non-null tables when Serialize runs, since tables.length is read
	 * first.
	 */
	private Alarm alarm;

	public AlarmSetConfigRequest(Alarm alarm) {
		this.alarm = alarm;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		return super.Deserialize(serialize);
	}

	@Override
	public byte[] Serialize() {
		try {
			JSONObject params = new JSONObject();
			// Always an array here, even for a single option, unlike the blind-detect request.
			JSONArray tables = new JSONArray();
			JSONObject table = null;
			JSONObject eventHandlerObject = null;

			int tabLen = alarm.tables.length;
			for (int i = 0; i < tabLen; ++i) {
				AlarmOption alarmTable = alarm.tables[i];
				table = new JSONObject();
				table.put("Enable", alarmTable.enable);
				table.put("Name", alarmTable.name);
				table.put("SenseMethod", alarmTable.senseMethod);				
				table.put("SensorType", alarmTable.sensorType);			
				
				eventHandlerObject = new JSONObject();
				EventHandler eventHandler = alarmTable.eventHandler;
				jsonHelper.serializeEventHandler(eventHandlerObject, eventHandler);

				table.put("EventHandler", eventHandlerObject);
				tables.put(table);
			}
			params.put("table", tables);
			params.put("name", this.mMethodName);
			// -1 means no channel: the "channel" key is left out entirely.
			if (mChannelID != -1) {
				params.put("channel", this.mChannelID);
			}
			params.put("options", "");

			ByteBuffer byteBuffer = ByteBuffer.wrap(this.m_session);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// The first four bytes of m_session are read little-endian, so bytes 01 02 00 00 give
			// 513; fewer than four bytes makes getInt throw IndexOutOfBoundsException.
			int sessionId = byteBuffer.getInt(0);

			JSONObject object = new JSONObject();
			object.put("params", params);
			object.put("method", "configManager.setConfig");
			object.put("id", this.m_nSequenceID);
			object.put("session", sessionId);

			// The JSON text is stored before super.Serialize() runs, and mData as it stands after
			// that call is returned.
			mJsonString = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON failure returns null, so no partial request is produced.
			return null;
		}

		super.Serialize();

		return mData;
	}

}
