/*
 * Builds the JSON body of a record-plan set request for one channel from the first option of a
 * Record, then returns what the inherited Serialize produces. Serialize writes the bytes into the
 * inherited m_buffer before it calls super.Serialize().
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.NewConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RP_SetRecordPlanRequestF5 extends NewConfigSetRequest {
	
	private Record mRecord;

	public RP_SetRecordPlanRequestF5(Record record) {
		this.mRecord = record;
	}

	@Override
	public byte[] Serialize() {
		JSONObject rootJson = new JSONObject();
		try {	
			// Only tables[0] is sent. An empty or null tables array throws an unchecked exception,
			// which the JSONException catch does not stop.
			RecordOption option = mRecord.tables[0];		
			        		     
			JSONObject objRecord = new JSONObject(); 
		
			// Sent one higher than m_nChannel: channel 0 goes out as 1.
			objRecord.put("Chn", this.m_nChannel + 1);
			objRecord.put("PreRec", option.preRecord);
			objRecord.put("RedundancyEn", option.redundancy?0:1);
			objRecord.put("Stream", option.stream);
			
			JSONArray weekTimer = new JSONArray();
			JSONArray daySection = null;
			for (int i = 0; i < 7; ++i) {
				daySection = new JSONArray();
				for (int j = 0; j < 6; j ++) {
					TimeSection timeSection = option.stuTimeSect[i][j];
					// The record-type hook before toString(); it keeps the value as it is (see
					// TimeSection).
					timeSection.deserializeRecordTypeToBinary();
					daySection.put(timeSection.toString()); 
				}				
				weekTimer.put(daySection);
			}
			objRecord.put("TimeSection", weekTimer);
			   
			rootJson.put("Record", objRecord);

			m_buffer = rootJson.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached after a JSONException, with m_buffer left as it was before this call.
		return super.Serialize();
	}
}
