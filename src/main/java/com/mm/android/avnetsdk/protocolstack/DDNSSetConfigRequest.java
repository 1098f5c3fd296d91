/*
 * Serializes a DDNS into a configManager.setConfig JSON request. Every DDNSOption goes into a
 * "table" array, together with the method name, an optional channel and the session id from
 * m_session. Then super.Serialize() runs and mData is returned.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.DDNS;
import com.mm.android.avnetsdk.protocolstack.entity.config.DDNSOption;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDNSSetConfigRequest extends F6ConfigSetRequest {

	/**
	 * Must be non-null with non-null tables; Serialize reads tables.length first.
	 */
	private DDNS ddns;

	public DDNSSetConfigRequest(DDNS ddns) {
		this.ddns = ddns;
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		return super.Deserialize(serialize);
	}

	@Override
	public byte[] Serialize() {
		try {
			JSONObject params = new JSONObject();
			// Always an array, even for one table, matching the array the DDNS reply parser
			// requires.
			JSONArray tables = new JSONArray();

			int tabLen = ddns.tables.length;
			for (int i = 0; i < tabLen; ++i) {

				DDNSOption ddnsTable = ddns.tables[i];

				JSONObject table = new JSONObject();
				table.put("Enable", ddnsTable.enable);
				table.put("Protocol", ddnsTable.protocol);
				table.put("Address", ddnsTable.address);
				table.put("Port", ddnsTable.port);
				table.put("UserName", ddnsTable.userName);
				table.put("Password", ddnsTable.password);
				table.put("HostName", ddnsTable.hostName);
				table.put("KeepAlive", ddnsTable.keepAlive);
				// DefaultHostName is written only when the protocol is exactly "Private DDNS"
				// (case-sensitive) and the block is present; other protocols drop it even if it is
				// set.
				if ("Private DDNS".equals(ddnsTable.protocol)
						&& ddnsTable.defaultHostName != null) {
					JSONObject defaultHostNameObject = new JSONObject();
					defaultHostNameObject.put(
							"Enable",(ddnsTable.defaultHostName.enable));
					defaultHostNameObject.put("HostName",
							 ddnsTable.defaultHostName.hostName);

					table.put("DefaultHostName", defaultHostNameObject);
				}
				tables.put(table);
			}
			params.put("table", tables);
			params.put("name", mMethodName);

			// -1 means the "channel" key is omitted.
			if (mChannelID != -1) {
				params.put("channel", mChannelID);
			}
			params.put("options", "");

			ByteBuffer byteBuffer = ByteBuffer.wrap(this.m_session);
			byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
			// The first four bytes of m_session are read little-endian; fewer than four bytes
			// makes getInt throw IndexOutOfBoundsException.
			int sessionId = byteBuffer.getInt(0);

			JSONObject object = new JSONObject();
			object.put("params", params);
			object.put("method", "configManager.setConfig");
			object.put("id", m_nSequenceID);
			object.put("session", sessionId);

			mJsonString = object.toString();

		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON failure returns null, so no partial request is produced.
			return null;
		}

		// mJsonString is set first, and mData as it stands after this call is returned.
		super.Serialize();
		return mData;
	}

}
