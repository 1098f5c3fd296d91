/*
 * Decodes a device reply carrying record-plan settings. It checks the return code in the 32-byte
 * header, parses the JSON body, and turns each "Record" table into a RecordOption whose time
 * sections are parsed from text. The results land in record.tables, and Serialize returns null.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import android.util.Log;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RP_GetRecordPlanResponseF5 implements IPDU {
	public int mRetCode = 0;
    public  Record record = null;

    /**
     * Set as soon as the return code is 0, before the JSON is parsed.
     */
    public boolean  bOK=false;

    @Override
    public byte[] Serialize() {

        return null;
    }

    @Override
    public boolean Deserialize(byte[] serialize) {
        if (serialize == null || serialize.length < 32) {
            return false;
        }
        // Header byte 12 holds the return code; a nonzero code skips parsing, leaves record null
        // and still returns true.
        mRetCode = serialize[12];

        if(mRetCode == 0)
        {
            bOK=true;
            record = new Record();
            int nOffset = 32;// 跳过32字节包头
            try
            {
                int length = serialize.length;
                int nLen = length - nOffset;
                String jsonData = new String(serialize, nOffset,nLen, "utf-8");
            	
                JSONObject rootJson = new JSONObject(jsonData);
                Object object = rootJson.get("Record");
                RecordOption[] recordTables = null;

                // "Record" may be a single object or an array, and either becomes a RecordOption
                // array; any exception during parsing returns false.
                if (object instanceof JSONObject)
                {
                    recordTables = new RecordOption[1];
                    RecordOption recordTable = new RecordOption();
                    this.parseJSON(recordTable, (JSONObject)object);
                    recordTables[0] = recordTable;
                }
                else if (object instanceof JSONArray)
                {
                	JSONArray table = (JSONArray) object;
                    int len = table.length();
                    recordTables = new RecordOption[len];
                    for (int i = 0; i < len; i++)
                    {
                    	JSONObject recordTableObject = table.getJSONObject(i);
                        RecordOption recordTable = new RecordOption();
                        parseJSON(recordTable, recordTableObject);
                        recordTables[i] = recordTable;
                    }
                }
                Log.d("aa", rootJson.toString());
                record.tables = recordTables;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return  false;
            }
        }

        return true;
    }

	private void parseJSON(RecordOption recordOption, JSONObject json) throws JSONException {
		recordOption.preRecord = json.getInt("PreRec");
		recordOption.redundancy = json.getInt("RedundancyEn") == 0 ? true : false;
		recordOption.stream = json.getInt("Stream");
		// TimeSection is an array of arrays, and entry k of group j fills stuTimeSect[j][k], so
		// that array must be at least as large as the JSON.
		JSONArray timeSectionArray = json.getJSONArray("TimeSection");
		
		for(int j=0;j<timeSectionArray.length();j++) {
			JSONArray itemArray = timeSectionArray.getJSONArray(j);
			for(int k = 0;k<itemArray.length();k++) {
				// Each entry reads "flag HH:MM:SS-HH:MM:SS": "1 08:00:00-24:00:00" gives enable 1
				// and a start of 08:00:00, and since the end hour exceeds 23 the end becomes
				// 23:59:59.
				String[] strs = ((String)itemArray.get(k)).split(" ");
				TimeSection time = new TimeSection();
				time.nEnable = Integer.valueOf(strs[0]);
				String[] times = strs[1].split("-");
				String[] startTime = times[0].split(":");
				String[] ensTime = times[1].split(":");
				time.nBeginHour = Integer.valueOf(startTime[0]);
				time.nBeginMinute = Integer.valueOf(startTime[1]);
				time.nBeginSecond = Integer.valueOf(startTime[2]);
				if(Integer.valueOf(ensTime[0])>23) {
					time.nEndHour = 24-1;
					time.nEndMinute = 60-1;
					time.nEndSecond = 60-1;
				} else {
					time.nEndHour = Integer.valueOf(ensTime[0]);
					time.nEndMinute = Integer.valueOf(ensTime[1]);
					time.nEndSecond = Integer.valueOf(ensTime[2]);
				}
				time.serializeRecordTypeToBinary();
				recordOption.stuTimeSect[j][k] = time;
			}
		}
	}
}
