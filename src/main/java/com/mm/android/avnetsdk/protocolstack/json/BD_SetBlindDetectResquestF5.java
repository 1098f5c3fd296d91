/*
 * Builds a set-configuration request for one channel's blind detection. Serialize writes a
 * "BlindDetect" object with a one-based channel, a 0/1 enable flag, the level and an EventHandler
 * from JSONHelper, sized by the stored channel and alarm-out counts. The JSON bytes go into
 * m_buffer for super.Serialize to frame, and Deserialize is left to the superclass.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.NewConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BD_SetBlindDetectResquestF5 extends NewConfigSetRequest {

    private BlindDetectOption mBlindDetectOption;
    /**
     * mChannelId counts from zero. The two sizes limit how many linked channels and alarm outputs
     * JSONHelper writes.
     */
    private int mChannelSize, mAlarmOutSize,mChannelId;

    private JSONHelper mJsonHelper = new JSONHelper();


    public  BD_SetBlindDetectResquestF5(BlindDetectOption aBlindDetectOption,int aChannelSize,int aAlarmOutSize,int aChannelId) {
        mBlindDetectOption=aBlindDetectOption;
        mChannelSize=aChannelSize;
        mAlarmOutSize=aAlarmOutSize;
        mChannelId = aChannelId;
    }

    @Override
    public byte[] Serialize() {
        JSONObject json = new JSONObject();
        try {
            JSONObject blindOption = new JSONObject();
            // The device counts channels from one: mChannelId 2 is sent as Chn 3.
            blindOption.put("Chn", mChannelId+1);
            blindOption.put("En", mBlindDetectOption.enable?1:0);
            blindOption.put("Level", mBlindDetectOption.level);

            JSONObject EventHandlerObject = new JSONObject();
            EventHandler eventHandler = mBlindDetectOption.eventHandler;


            mJsonHelper.serializeF5EventHandler(EventHandlerObject, eventHandler,mChannelSize,mAlarmOutSize);

            blindOption.put ("EventHandler",EventHandlerObject);

            json.put("BlindDetect", blindOption);
            // Uses the platform default charset. On a JSONException, m_buffer is not assigned
            // here, yet super.Serialize still runs.
            m_buffer = json.toString().getBytes();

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
