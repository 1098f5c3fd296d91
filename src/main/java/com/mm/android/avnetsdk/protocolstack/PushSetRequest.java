/*
 * Builds the request that registers a mobile push subscription. One entry, keyed by the
 * registration id inside "table", holds the server addresses and ports, the credentials, the
 * device name and ID, and a Subscribes list built from m_pushList. It is wrapped with method
 * configManager.setConfig, the session number and the sequence id behind a 32-byte header. The
 * constructor leaves the device name, the device ID and the server fields unset, so callers assign
 * those public fields before calling Serialize.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSetRequest implements IPDU {
	public String m_strDevName;
	public String m_strDevID;
	public String m_registerId;
	public long m_periodOfValidity;
	public String m_strPushServerAddr;
	public int m_nPushServerPort;
	public String m_strAuthServerAddr;
	public int m_nAuthServerPort;
	public String m_email;
	public String m_passWord;
	/**
	 * Keys are written as "Code" and their integer lists as "Indexs". The constructor replaces
	 * this map, and a null map there makes Serialize throw NullPointerException at entrySet.
	 */
	public HashMap<String, ArrayList<Integer>> m_pushList = new HashMap<String, ArrayList<Integer>>();
	public int m_nSequenceID;
	public byte m_session[];

	public PushSetRequest() {
	}

	public PushSetRequest(String regsiterId,
			long time, String email, String password,
			HashMap<String, ArrayList<Integer>> pushList, int nSequenceID,
			byte[] session) {

		this.m_nSequenceID = nSequenceID;
		this.m_session = session;
		this.m_registerId = regsiterId;
		this.m_periodOfValidity = time;
		this.m_email = email;
		this.m_passWord = password;
		this.m_pushList = pushList;

	}

	@Override
	public byte[] Serialize() {
		JSONObject pushSet = null;
		try {
			// push JSONObject
			JSONObject push = new JSONObject();
			push.put("ServerType", "Android");
			push.put("PeriodOfValidity", m_periodOfValidity);
			push.put("AuthServerAddr", m_strAuthServerAddr);
			push.put("AuthServerPort", m_nAuthServerPort);
			push.put("PushServerAddr", m_strPushServerAddr);
			push.put("PushServerPort", m_nPushServerPort);
			push.put("User", m_email);
			push.put("Password", m_passWord);
			// Certificate and SecretKey are sent as empty strings.
			push.put("Certificate", "");
			push.put("SecretKey", "");
			push.put("DevName", m_strDevName);
			push.put("DevID", m_strDevID);

			// subscribes JSONArray
			JSONArray subScribes = new JSONArray();

			Set<Map.Entry<String, ArrayList<Integer>>> entries = m_pushList
					.entrySet();
			Iterator<Map.Entry<String, ArrayList<Integer>>> it = entries.iterator();

			// Subscribes follow HashMap iteration order, which is unspecified.
			while (it.hasNext()) {
				JSONObject pushType = new JSONObject();
				Map.Entry<String, ArrayList<Integer>> entry = it.next();

				pushType.put("Code", entry.getKey());
				if (entry.getValue() == null) {
					// In org.json, putting null removes the key, so a null list yields an entry
					// that holds only "Code".
					pushType.put("Indexs", null);
				} else {
					// Builds the array from the list's Integer elements, so a list of 1 and 3 is
					// written as [1,3].
					JSONArray channels = new JSONArray(entry.getValue());
					pushType.put("Indexs", channels);
				}
				subScribes.put(pushType);
			}
			push.put("Subscribes", subScribes);

			// table JSONObject
			JSONObject table = new JSONObject();
			table.put(m_registerId, push);

			// params JSONObject
			JSONObject params = new JSONObject();
			params.put("table", table);
			params.put("name", "MobilePushNotification");
			// Sent as the fixed value -1.
			params.put("channel", -1);

			ByteBuffer buf = ByteBuffer.wrap(m_session);
			buf.order(ByteOrder.LITTLE_ENDIAN);
			// The first four session bytes are read little-endian, so m_session must hold at least
			// 4 bytes.
			int session = buf.getInt(0);

			pushSet = new JSONObject();
			pushSet.put("method", "configManager.setConfig");
			pushSet.put("params", params);
			pushSet.put("session", session);
			pushSet.put("id", m_nSequenceID);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		try {
			String strPush = pushSet.toString();
			byte[] pushBuffer = strPush.getBytes("utf-8");
			int nbufferSize = pushBuffer.length;
			byte[] buf = new byte[nbufferSize + 32];
			// Same header layout as the delete request: the 0xf6 marker at byte 0, the length at 4
			// and 16, the sequence id at 8 and the session at 24.
			buf[0] = (byte) 0xf6;
			ExtByte.DWORD(buf, 4, nbufferSize);
			ExtByte.DWORD(buf, 8, m_nSequenceID);
			ExtByte.DWORD(buf, 16, nbufferSize);
			System.arraycopy(m_session, 0, buf, 24, 4);
			System.arraycopy(pushBuffer, 0, buf, 32, nbufferSize);
			return buf;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		return false;
	}

}
