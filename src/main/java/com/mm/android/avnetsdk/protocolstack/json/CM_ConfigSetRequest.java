/*
 * Builds a generic "configManager.setConfig" request packet. Serialize puts the config name, the
 * table array and an optional channel into "params", adds the method, sequence id and a session
 * number read little-endian from m_session, then frames the UTF-8 JSON behind the same 32-byte
 * header that AM_GetAlarmCapsRequest uses.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CM_ConfigSetRequest implements IPDU {
    /**
     * -1 means no channel, and in that case the "channel" key is left out of params.
     */
    public int mChannelID = -1;
    public String mMethodName;
    public JSONArray mTable;

    public CM_ConfigSetRequest() {

    }

    public int m_nSequenceID;
    public byte[] m_session;

    /**
     * table is the JSON array sent as params.table. mMethodName goes into params.name, while the
     * method field itself is fixed.
     */
    public CM_ConfigSetRequest(int channelId, String strMethodName, JSONArray table, int nSequenceID, byte[] session) {
        mChannelID = channelId;
        mMethodName = strMethodName;
        mTable=table;
        m_nSequenceID = nSequenceID;
        m_session = session;
    }

    public byte[] Serialize() {


        JSONObject json = null;
        byte[] databuf = null;
        int sessionid;

        try {

            JSONObject params = new JSONObject();
            params.put("table", mTable);
            params.put("name", mMethodName);
            if (mChannelID != -1)
                params.put("channel", mChannelID);

            // m_session must hold at least four bytes. For example, bytes 01 00 00 00 give session
            // 1.
            ByteBuffer bb = ByteBuffer.wrap(m_session);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            sessionid = bb.getInt(0);
            json = new JSONObject();
            json.put("params", params);
            json.put("method", "configManager.setConfig");
            json.put("id", m_nSequenceID);
            json.put("session", sessionid);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        try {
            byte[] jsonbuffer = json.toString().getBytes("utf-8");
            int dwJsonBufSize = jsonbuffer.length;

            // The body starts at offset 32, so a 100-byte body gives a 132-byte packet.
            databuf = new byte[dwJsonBufSize + 8 * 4];

            // Byte 0 is the 0xF6 tag. Offsets 4 and 16 hold the body length, 8 the sequence id,
            // and 24 to 27 the raw session bytes. The remaining header bytes stay zero.
            databuf[0] = (byte) 0xF6;
            ExtByte.DWORD(databuf, 4, dwJsonBufSize);
            ExtByte.DWORD(databuf, 8, m_nSequenceID);
            ExtByte.DWORD(databuf, 16, dwJsonBufSize);
            System.arraycopy(m_session, 0, databuf, 24, 4);
            System.arraycopy(jsonbuffer, 0, databuf, 32, jsonbuffer.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return databuf;

    }

    public boolean Deserialize(byte[] serialize) {
        return false;
    }


}
