/*
 * Decodes a reply that carries recording configuration. Byte 12 of the header sets nRetCode and
 * bOK. When it is zero, the UTF-8 JSON body after the 32-byte header is parsed, and params.table
 * is read as either one object or an array of objects. Each object becomes a RecordOption through
 * getTable, and the resulting Record is exposed through the inherited value field. JSON and
 * encoding errors are printed and leave value unchanged.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordGetConfigResponse extends F6CommonResponse {
	
	/**
	 * A single instance reused across calls: each successful parse replaces its tables array, and
	 * value points to this same object.
	 */
	private Record record = new Record();
	
	@Override
	public byte[] Serialize() {
		return super.Serialize();
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		// Sign-extended byte, so only an exact zero sets bOK.
		nRetCode = serialize[12];
		bOK = (serialize[12] == 0) ? true : false;
        if(bOK)
        {
        	int nLen = serialize.length;
        	byte[] buffer = new byte[nLen-32];
        	System.arraycopy(serialize, 32, buffer, 0, nLen-32);
        	try
        	{   
        		String strTemp = new String(buffer,"utf-8");  
        		JSONObject jsonObject = new JSONObject(strTemp);
        		JSONObject jsonParams = jsonObject.getJSONObject("params");

        		RecordOption[] recordTables = null;
        		// A table that is neither an object nor an array leaves recordTables null, which
        		// is then stored in record.tables.
        		Object objectTable = jsonParams.get("table");
        		if (objectTable instanceof JSONObject) {
        			recordTables = new RecordOption[1];
        			JSONObject tableJson = (JSONObject) objectTable;
        			RecordOption table = getTable(tableJson);
        			recordTables[0] = table;
        		} else if (objectTable instanceof JSONArray) {
        			JSONArray tableArray = (JSONArray) objectTable;
        			int tableCount = tableArray.length();
        			recordTables = new RecordOption[tableCount];
        			for (int i = 0; i < tableCount; i++) {
        				JSONObject tableJson = tableArray.getJSONObject(i);
        				RecordOption table = getTable(tableJson);
        				recordTables[i] = table;
        			}
        		}
        		record.tables = recordTables;
        		
        		this.value = record;
        	}
        	catch (JSONException e) 
        	{    
        		e.printStackTrace();  
        	}  
        	catch (UnsupportedEncodingException e) 
        	{  
        		e.printStackTrace(); 
        	}   
        }
		return false;
	}
	
	private RecordOption getTable(JSONObject recordTableObject) throws JSONException {
		RecordOption recordTable = new RecordOption();
		// PreRecord, Redundancy, SnapShot, Stream and TimeSection are all required. A missing key
		// throws JSONException, which Deserialize catches, so value is not updated.
		recordTable.preRecord = recordTableObject.getInt("PreRecord");
		recordTable.redundancy = recordTableObject.getBoolean("Redundancy");
		recordTable.snapShot = recordTableObject.getBoolean("SnapShot");
		recordTable.stream = recordTableObject.getInt("Stream");
		JSONArray timeSectionArray = recordTableObject
				.getJSONArray("TimeSection");
		for (int j = 0; j < timeSectionArray.length(); j++) {
			JSONArray itemArray = timeSectionArray.getJSONArray(j);
			for (int k = 0; k < itemArray.length(); k++) {
				// Each item has the form "<enable> HH:MM:SS-HH:MM:SS". For example, "1
				// 08:00:00-24:00:00" gives nEnable 1 and a begin time of 8:0:0, and because the
				// end hour 24 is above 23 the end becomes 23:59:59.
				String[] strs = ((String) itemArray.get(k)).split(" ");
				TimeSection time = new TimeSection();
				time.nEnable = Integer.valueOf(strs[0]);
				String[] times = strs[1].split("-");
				String[] startTime = times[0].split(":");
				String[] ensTime = times[1].split(":");
				time.nBeginHour = Integer.valueOf(startTime[0]);
				time.nBeginMinute = Integer.valueOf(startTime[1]);
				time.nBeginSecond = Integer.valueOf(startTime[2]);
				// 结束时间超过23点时按23:59:59处理
				if (Integer.valueOf(ensTime[0]) > 23) {
					time.nEndHour = 23;
					time.nEndMinute = 59;
					time.nEndSecond = 59;
				} else {
					time.nEndHour = Integer.valueOf(ensTime[0]);
					time.nEndMinute = Integer.valueOf(ensTime[1]);
					time.nEndSecond = Integer.valueOf(ensTime[2]);
				}
				// Called only after every field is set, including any clamped end time.
				time.serializeRecordType();
				// Stored at row j, slot k. A JSON array larger than the stuTimeSect dimensions
				// throws ArrayIndexOutOfBoundsException, which Deserialize does not catch.
				recordTable.stuTimeSect[j][k] = time;
			}
		}
		return recordTable;
	}
}
