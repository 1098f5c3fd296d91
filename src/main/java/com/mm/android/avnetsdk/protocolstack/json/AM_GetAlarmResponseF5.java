/*
 * Decodes an alarm-configuration reply into an Alarm that holds one AlarmOption per entry.
 * Deserialize checks the return code at byte 12, then parses the UTF-8 JSON that follows the
 * 32-byte header. The "Alarm" value may be either a single object or an array, and every entry
 * goes through parseJSON. parseJSON reads the enable, name, sense-method and sensor-type fields
 * and passes the EventHandler object to JSONHelper.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import android.util.Log;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.Alarm;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警管理！！
 */

public class AM_GetAlarmResponseF5 implements IPDU {

    public int mRetCode = 0;
    public Alarm alarm = null;
    /**
     * bOK turns true once the return code is zero, before the body is parsed.
     */
    public boolean bOK = false;

    private JSONHelper jsonHelper = new JSONHelper();

    @Override
    public byte[] Serialize() {
        return null;
    }

    @Override
    public boolean Deserialize(byte[] serialize) {
        String m_buffer;
        int nLen;
        JSONObject jsonObject;
        mRetCode = serialize[12];
        try {
            if (mRetCode == 0) {
                // alarm and bOK are set before parsing. If parsing later throws, they keep those
                // values while Deserialize returns false.
                alarm = new Alarm();
                bOK = true;
                int nOffset = 8 * 4;
                nLen = serialize.length - nOffset;
                m_buffer = new String(serialize, nOffset, nLen, "utf-8");

                jsonObject = new JSONObject(m_buffer);

                Object objectAlarm = jsonObject.get("Alarm");

                // If "Alarm" is neither an object nor an array, Alarms stays null, so alarm.tables
                // ends up null even though true is returned. A missing "Alarm" key throws instead,
                // and the method returns false.
                AlarmOption[] Alarms = null;
                if (objectAlarm instanceof JSONObject) {
                    // A single object is treated as an array of length one, so callers always read
                    // alarm.tables.
                    Alarms = new AlarmOption[1];
                    AlarmOption alarmOption = new AlarmOption();
                    parseJSON(alarmOption, (JSONObject) objectAlarm);
                    Alarms[0] = alarmOption;
                } else if (objectAlarm instanceof JSONArray) {
                    JSONArray alarmArray = (JSONArray) objectAlarm;
                    int len = alarmArray.length();
                    Alarms = new AlarmOption[len];
                    for (int j = 0; j < len; j++) {
                        JSONObject AlarmTableObject = alarmArray.getJSONObject(j);
                        AlarmOption alarmOption = new AlarmOption();
                        parseJSON(alarmOption, AlarmTableObject);
                        Alarms[j] = alarmOption;
                    }
                }
                Log.d("aa", jsonObject.toString());
                alarm.tables = Alarms;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void parseJSON(AlarmOption alarmOption, JSONObject AlarmTableObject) throws JSONException {
        // "En" is required and must be an integer; only the value 1 means enabled. A missing En,
        // SensorType or EventHandler throws JSONException, which makes Deserialize return false.
        alarmOption.enable = AlarmTableObject.getInt("En") == 1;
        alarmOption.name = AlarmTableObject.optString("Name", "");

        // When SenseMethod is absent, the field keeps whatever AlarmOption's default is. Name
        // instead falls back to an empty string.
        if (AlarmTableObject.has("SenseMethod")) {
            alarmOption.senseMethod = AlarmTableObject.getString("SenseMethod");
        }
        alarmOption.sensorType = AlarmTableObject.getString("SensorType");

        JSONObject EventHandlerObject = AlarmTableObject.getJSONObject("EventHandler");
        EventHandler evt = new EventHandler();
        jsonHelper.deserializeF5EventHandler(EventHandlerObject, evt);

        alarmOption.eventHandler = evt;
    }
}
