/*
 * Builds a configManager.setConfig JSON request from the MotionDetect given to the constructor,
 * and lets the F6ConfigSetRequest parent frame it. Serialize turns each MotionDetectOption into a
 * table object through getTableObject. It adds the method name, the optional channel and the
 * session id, stores the text in mJsonString and calls super.Serialize, which fills mData. Replies
 * are decoded by the parent's Deserialize.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetectOption;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotionDetectSetConfigRequest extends F6ConfigSetRequest {

	private MotionDetect motionDetect;
	
	private JSONHelper jsonHelper = new JSONHelper();

	public MotionDetectSetConfigRequest(MotionDetect motionDetect) {
		this.motionDetect = motionDetect;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		return super.Deserialize(serialize);
	}

	@Override
	public byte[] Serialize() {
		JSONObject object;
		JSONObject params;
		try {
			params = new JSONObject();
			int tabLen = motionDetect.tables.length;
			Object tableObject;
			// A single table is sent as a plain object and several as an array, the two shapes the
			// get-config response reads; an empty tables array yields an empty JSON array.
			if (tabLen == 1) {
				tableObject = getTableObject(motionDetect.tables[0]);
			} else {
				tableObject = new JSONArray();
				for (int i = 0; i < tabLen; i++) {
					((JSONArray) tableObject).put(getTableObject(motionDetect.tables[i]));
				}
			}
			params.put("table", tableObject);
			params.put("name", mMethodName);
			// -1 means no channel, and the key is then left out.
			if (mChannelID != -1)
			  params.put("channel", mChannelID);
			params.put("options", "");
			// The four session bytes are read as a little-endian int; for example, bytes 01 00 00
			// 00 give session 1.
			ByteBuffer byteBuffer = ByteBuffer.wrap(m_session);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			int sessionId = byteBuffer.getInt(0);
			object = new JSONObject();
			object.put("params", params);
			object.put("method", "configManager.setConfig");
			object.put("id", m_nSequenceID);
			object.put("session", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error, nothing is framed and null is returned.
			return null;
		}
		mJsonString = object.toString();
		// The parent reads mJsonString and writes the framed packet into mData, so mJsonString
		// must be set before this call.
		super.Serialize();
		return mData;
	}

	
	/**
	 * Writes Enable, Level, Region and EventHandler under the same key names that getTable in the
	 * get-config response reads.
	 */
	private JSONObject getTableObject(MotionDetectOption motionDetectTable)
			throws JSONException {
		JSONObject table = new JSONObject();

		table.put("Enable", motionDetectTable.enable);
		table.put("Level", motionDetectTable.level);
		JSONArray regionArray = new JSONArray();
		int rLen = motionDetectTable.region.length;
		for(int j=0;j<rLen;j++){
			regionArray.put(motionDetectTable.region[j]);
		}
		table.put("Region", regionArray);

		JSONObject eventHandlerObject = new JSONObject();
		EventHandler eventHandler = motionDetectTable.eventHandler;
		jsonHelper.serializeEventHandler(eventHandlerObject, eventHandler);
		table.put("EventHandler", eventHandlerObject);
		return table;
	}
}
