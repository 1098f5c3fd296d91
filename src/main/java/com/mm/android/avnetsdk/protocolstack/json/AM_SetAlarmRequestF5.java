/*
 * Builds a set-configuration request for one alarm input. Serialize sends only the first table of
 * the Alarm, as the "Alarm" JSON object. That object carries a one-based channel, a 0/1 enable
 * flag, the name, the sensor type and an EventHandler written by JSONHelper within the stored
 * channel and alarm counts. The JSON bytes go into the inherited m_buffer, and super.Serialize
 * frames them.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.NewConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.Alarm;
import com.mm.android.avnetsdk.protocolstack.entity.config.AlarmOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AM_SetAlarmRequestF5 extends NewConfigSetRequest {

    private int mAlarmSize,mChannelSize;
    private Alarm mAlarm;
    private JSONHelper mJsonHelper = new JSONHelper();

    public AM_SetAlarmRequestF5(Alarm alarm, int channelSize, int alarmSize) {
        mAlarm = alarm;
        mChannelSize = channelSize;
        mAlarmSize = alarmSize;
    }

    @Override
    public byte[] Serialize() {
        JSONObject json = new JSONObject();

        try {
            // tables must have at least one entry. Any entries after index 0 are not sent.
            AlarmOption alarm = mAlarm.tables[0];

            JSONObject AlarmObject = new JSONObject();
            // m_nChannel is inherited and counts from zero, while the device's "Chn" counts from
            // one: channel 0 is sent as 1.
            AlarmObject.put("Chn", m_nChannel + 1);
            AlarmObject.put("En", alarm.enable ? 1 : 0);
            AlarmObject.put("Name", alarm.name);
            AlarmObject.put("SensorType", alarm.sensorType);

            JSONObject EventHandlerObject = new JSONObject();
            EventHandler eventHandler = alarm.eventHandler;

            // The two counts limit how many channels and alarm outputs JSONHelper writes into the
            // linkage fields.
            mJsonHelper.serializeF5EventHandler(EventHandlerObject, eventHandler,mChannelSize,mAlarmSize);

            AlarmObject.put("EventHandler",EventHandlerObject);
            json.put("Alarm", AlarmObject);

            // Uses the platform default charset. On a JSONException, m_buffer is not assigned
            // here, but super.Serialize still runs.
            m_buffer = json.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.Serialize();
    }
}
