/*
 * Decodes a blind-detection configuration reply into BlindDetect, with one BlindDetectOption per
 * entry. Deserialize reads the return code at byte 12. When it is zero, Deserialize copies the
 * bytes after the 32-byte header, parses them as UTF-8 JSON and accepts "BlindDetect" as either an
 * array or a single object. Each entry is built by getTable, whose EventHandler is decoded by
 * JSONHelper.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BD_GetBlindDetectResponseF5 implements IPDU {

    public int mRetCode = 0;
    /**
     * This object is created once. Each successful Deserialize replaces its tables and keeps the
     * same instance.
     */
    public BlindDetect mBlindDetect = new BlindDetect();
    private JSONHelper mJsonHelper;

    public BD_GetBlindDetectResponseF5() {
        mJsonHelper = new JSONHelper();
    }

    @Override
    public byte[] Serialize() {
        return null;
    }

    @Override
    public boolean Deserialize(byte[] serialize) {
        // The reply must be at least 32 bytes long, or the copy size below turns negative. Header
        // values above 127 read as negative codes.
        mRetCode = serialize[12];

        try {
            if (mRetCode == 0) {
                int nLen = serialize.length;
                // For example, a 132-byte reply gives a 100-byte JSON body.
                byte[] m_buffer = new byte[nLen - 32];
                System.arraycopy(serialize, 32, m_buffer, 0, nLen - 32);
                String m_jsonBuffer = new String(m_buffer, "utf-8");
                JSONObject jsonObject = new JSONObject(m_jsonBuffer);

                // If "BlindDetect" is neither an array nor an object, tables is set to null and
                // true is still returned.
                BlindDetectOption[] blindDetects=null;
                Object objectBlindDetect = jsonObject
                        .get("BlindDetect");
                if(objectBlindDetect instanceof JSONArray) {
                    int length = ((JSONArray) objectBlindDetect).length();
                    blindDetects = new BlindDetectOption[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject blinddetectObject =  ((JSONArray) objectBlindDetect).getJSONObject(i);
                        blindDetects[i] = getTable(blinddetectObject);

                    }
                }else if (objectBlindDetect instanceof JSONObject){
                    blindDetects = new BlindDetectOption[1];
                    blindDetects[0] = getTable((JSONObject)objectBlindDetect);
                }

                mBlindDetect.tables  = blindDetects;
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // False for a non-zero return code or a reply that does not parse.
        return false;
    }

    private BlindDetectOption getTable(JSONObject blinddetectObject) throws JSONException {
        BlindDetectOption blindDetectOption = new BlindDetectOption();
        // A missing "En" means disabled, and a missing "Level" defaults to 1. "EventHandler" is
        // required: without it a JSONException is thrown, and Deserialize returns false.
        blindDetectOption.enable = blinddetectObject.optInt("En", 0) == 1;
        blindDetectOption.level = blinddetectObject.optInt("Level", 1);

        JSONObject EventHandlerObject = blinddetectObject.getJSONObject("EventHandler");

        EventHandler evt = new EventHandler();
        mJsonHelper.deserializeF5EventHandler(EventHandlerObject, evt);

        blindDetectOption.eventHandler = evt;
        return blindDetectOption;
    }
}
