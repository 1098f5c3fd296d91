/*
 * Builds the request that writes one channel's motion-detection settings. Serialize encodes the
 * option as JSON under "MotionDetect", stores the bytes in m_buffer, and leaves framing to the
 * NewConfigSetRequest base class, which also decodes the reply.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.NewConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetectOption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MD_SetMotionDetectRequestF5 extends NewConfigSetRequest{

	private MotionDetectOption mMotionDetectOption;
	private int mChannelSize;
	private int mAlarmOutSize;
	private int mChannelId;
	
	private JSONHelper mJsonHelper = new JSONHelper();
	
	public MD_SetMotionDetectRequestF5(MotionDetectOption motionDetectOption,int channelSize,int alarmOutSize,int channelId) {
		this.mMotionDetectOption = motionDetectOption;
		this.mChannelSize = channelSize;
		this.mAlarmOutSize = alarmOutSize;
		this.mChannelId = channelId;
	}
	
	@Override
	public byte[] Serialize() {
		JSONObject root = new JSONObject();
		try {
			JSONObject option = new JSONObject();
			// Channels are sent 1-based, so channelId 0 goes out as 1.
			option.put("Chn", this.mChannelId+1);
			option.put("En", this.mMotionDetectOption.enable?1:0);
			option.put("Level", this.mMotionDetectOption.level);
			option.put("Row", this.mMotionDetectOption.row);
			option.put("Col", this.mMotionDetectOption.col);
			JSONArray regionArray = new JSONArray();
			JSONObject tempObject;
			for(int j = 0;j < this.mMotionDetectOption.region.length;j++) {
				tempObject = new JSONObject();
				// Region rows go out as base-2 strings, the form the F5 motion-detect response
				// parses back, so 11 becomes "1011".
				tempObject.put("En", Long.toBinaryString(this.mMotionDetectOption.region[j]));
				regionArray.put(tempObject);
			}
			option.put("Region", regionArray);
			JSONObject eventObject = new JSONObject();
			// The channel and alarm-output counts are handed to the event-handler serializer along
			// with the handler itself.
			this.mJsonHelper.serializeF5EventHandler(eventObject, this.mMotionDetectOption.eventHandler,this.mChannelSize,this.mAlarmOutSize);
			option.put("EventHandler", eventObject);
			root.put("MotionDetect", option);
			this.m_buffer = root.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.Serialize();
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		return super.Deserialize(serialize);
	}
}
