/*
 * Builds a "configManager.setConfig" JSON request that carries recording schedule tables, then
 * hands the text to the parent class to frame. Serialize turns each RecordOption into a JSON
 * object through getTableObject and puts one object or an array under "table". It then adds name,
 * an optional channel and the session id, and stores the text in mJsonString. Only after that does
 * it call super.Serialize() and return mData. Deserialize leaves all parsing to the parent.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordSetConfigRequest extends F6ConfigSetRequest 
{
	private Record record;
	
	public RecordSetConfigRequest(Record record)
	{
		this.record=record;
	}
	
	@Override
	public boolean Deserialize(byte[] serialize) 
	{
		return super.Deserialize(serialize);
	}


	@Override
	public byte[] Serialize() 
	{
		try
		{
			JSONObject jsonParams=new JSONObject();

            Object jsonTable;
            int tabLen = record.tables.length;
            // A single table is sent as a bare object, not a one-element array: length 1 gives
            // "table":{...}, length 3 gives "table":[{...},{...},{...}], and length 0 gives an
            // empty array.
            if(tabLen == 1)
            {
            	jsonTable = getTableObject(record.tables[0]);
            }
            else
            {
            	jsonTable = new JSONArray();
            	for(int i = 0; i < tabLen; i++)
            	{
            		((JSONArray) jsonTable).put(getTableObject(record.tables[i]));
            	}
            }
            jsonParams.put("table",jsonTable);
            
			jsonParams.put("name", mMethodName);
            // -1 means no channel, and then the "channel" key is left out altogether.
            if(mChannelID != -1)
            {
                jsonParams.put("channel", mChannelID);
            }
			jsonParams.put("options","");
			
			ByteBuffer bb=ByteBuffer.wrap(m_session);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// The session id is the first four bytes of m_session read as a little-endian int.
			int nSessionID=bb.getInt(0);
			JSONObject jsonObj = new JSONObject();			
			jsonObj.put("params", jsonParams);		
			jsonObj.put("method", "configManager.setConfig");
			jsonObj.put("id", m_nSequenceID);
			jsonObj.put("session", nSessionID);

			// This is assigned before super.Serialize() is called, so the parent sees the finished
			// JSON text.
			mJsonString = jsonObj.toString();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// A JSON failure returns null and skips super.Serialize() entirely.
			return null;
		}

		super.Serialize();
		
		return mData;
	}

	private JSONObject getTableObject(RecordOption recordTable) throws JSONException
	{
		JSONObject jsonTable = new JSONObject();
		
		jsonTable.put("PreRecord", recordTable.preRecord);
		jsonTable.put("Redundancy", recordTable.redundancy);
		jsonTable.put("SnapShot", recordTable.snapShot);
		jsonTable.put("Stream", recordTable.stream);

		JSONArray jsonTimeSect = new JSONArray();
		// The grid is fixed at 7 days by 6 sections per day, so stuTimeSect must be at least 7x6
		// or the indexing throws.
		for(int j = 0; j < 7; j++)
		{
			JSONArray jsonDayTime = new JSONArray();
			for(int k = 0; k < 6; k++)
			{
				TimeSection daySection=recordTable.stuTimeSect[j][k];
				// Each section goes through deserializeRecordType() before its toString() text is
				// added as a string element of that day's array.
				daySection.deserializeRecordType();
				jsonDayTime.put(daySection.toString());
			}
			jsonTimeSect.put(jsonDayTime);
		}
		jsonTable.put("TimeSection", jsonTimeSect);
		return jsonTable;
	}

}
