/*
 * Serializes a BlindDetect into a configManager.setConfig JSON request. getTanleObject turns each
 * BlindDetectOption into an object holding Enable, Level, Region and an EventHandler block written
 * by JSONHelper. The request adds the method name, an optional channel and the session id from
 * m_session, then super.Serialize() runs and mData is returned.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlindDetectSetConfigRequest extends F6ConfigSetRequest {
	private JSONHelper jsonHelper = new JSONHelper();

	/**
	 * Must be non-null with non-null tables; Serialize reads tables.length first.
	 */
	private BlindDetect blindDetect;

	public BlindDetectSetConfigRequest(BlindDetect blindDetect) {
		this.blindDetect = blindDetect;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		return super.Deserialize(serialize);
	}

	@Override
	public byte[] Serialize() {
		try {
			JSONObject params = new JSONObject();
			Object tanleObject = null;

			int tabLen = blindDetect.tables.length;
			// a single table is sent as an object, several as an array
			if (tabLen == 1) {
				tanleObject = getTanleObject(blindDetect.tables[0]);
			} else {
				// Zero tables also take this branch, so an empty array is sent.
				tanleObject = new JSONArray();

				for (int i = 0; i < tabLen; ++i) {
					((JSONArray) tanleObject)
							.put(getTanleObject(blindDetect.tables[i]));
				}
			}
			params.put("table", tanleObject);
			params.put("name", mMethodName);
			// -1 means the "channel" key is omitted.
			if (mChannelID != -1) {
				params.put("channel", mChannelID);
			}
			params.put("options", "");

			ByteBuffer byteBuffer = ByteBuffer.wrap(this.m_session);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// The session id is the first four bytes of m_session read little-endian, so 0A 00 00
			// 00 gives 10.
			int sessionId = byteBuffer.getInt(0);

			JSONObject object = new JSONObject();
			object.put("params", params);
			object.put("method", "configManager.setConfig");
			object.put("id", m_nSequenceID);
			object.put("session", sessionId);

			mJsonString = object.toString();

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure returns null instead of a partial request.
			return null;
		}

		// mJsonString is set first, and mData as it stands after this call is returned.
		super.Serialize();
		return mData;
	}

	private JSONObject getTanleObject(BlindDetectOption blindDetectTable)
			throws JSONException {
		JSONObject table = new JSONObject();

		// Key names match those BlindDetectGetConfigResponse reads, so a parsed option can be sent
		// back unchanged.
		table.put("Enable", blindDetectTable.enable);	

		table.put("Level", blindDetectTable.level);	

		table.put("Region", blindDetectTable.region);	

		JSONObject eventHandlerObject = new JSONObject();
		EventHandler eventHandler = blindDetectTable.eventHandler;
		jsonHelper.serializeEventHandler(eventHandlerObject, eventHandler);

		table.put("EventHandler", eventHandlerObject);

		return table;
	}

}
