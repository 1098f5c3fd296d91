/*
 * Reads a device reply about DDNS settings into a DDNS with one DDNSOption per table entry. Each
 * entry supplies address, protocol, credentials, host name, port, keep-alive and an optional
 * DefaultHostName block. Deserialize checks for the 32-byte header, takes the return code from
 * byte 12 and leaves its results in nRetCode, bOK and value.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.entity.config.DDNS;
import com.mm.android.avnetsdk.protocolstack.entity.config.DDNSOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.DefaultHostName;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDNSGetConfigResponse extends F6CommonResponse {
	
	/**
	 * Shared across calls; each successful parse replaces its tables, and value points at it.
	 */
	private DDNS ddns = new DDNS();

	@Override
	public byte[] Serialize() {
		return super.Serialize();
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		// Replies shorter than the 32-byte header are rejected before byte 12 is read.
		if (serialize == null || serialize.length < 32) {
			return false;
		}
		nRetCode = serialize[12];

		// Only code 0 counts as success; byte 12 is signed, so 0x80 reads as -128.
		bOK = serialize[12] == 0;

		if (bOK) {
			int nLen = serialize.length;
			byte[] buffer = new byte[nLen - 32];
			System.arraycopy(serialize, 32, buffer, 0, nLen - 32);
			try {
				String data = new String(buffer, "utf-8");
				JSONObject object = new JSONObject(data);
				JSONObject param = object.getJSONObject("params");
				// Unlike the alarm and blind-detect replies, "table" must be an array; a single
				// object throws JSONException and no value is set.
				JSONArray table = param.getJSONArray("table");
				int len = table.length();

				DDNSOption[] dDdnsTables = new DDNSOption[len];
				
				
				for (int i = 0; i < len; ++i) {
					
					JSONObject dDNSTableObject = table.getJSONObject(i);
					DDNSOption ddnsTable = new DDNSOption();
					
					// Every key from Enable through KeepAlive is required; one missing key aborts
					// the whole parse.
					ddnsTable.enable = dDNSTableObject.getBoolean("Enable");
					
					ddnsTable.protocol = dDNSTableObject.getString("Protocol");	
					
					ddnsTable.address = dDNSTableObject.getString("Address");	
					
					ddnsTable.port = dDNSTableObject.getInt("Port");	
					
					ddnsTable.userName = dDNSTableObject.getString("UserName");	
					
					ddnsTable.password = dDNSTableObject.getString("Password");	
					
					ddnsTable.hostName = dDNSTableObject.getString("HostName");	
					
					ddnsTable.keepAlive = dDNSTableObject.getInt("KeepAlive");	
					
					// DefaultHostName is optional; when absent, the option's defaultHostName is
					// not assigned here.
					if(dDNSTableObject.has("DefaultHostName")){
						JSONObject defaultHostNameoObject = dDNSTableObject
								.getJSONObject("DefaultHostName");
						DefaultHostName defaultHostName = new DefaultHostName();
						defaultHostName.enable = defaultHostNameoObject.getBoolean("Enable");
						defaultHostName.hostName = defaultHostNameoObject.getString("HostName");
						ddnsTable.defaultHostName = defaultHostName;
					}
					
					dDdnsTables[i] = ddnsTable;
				}
				
				// Reached only after every entry has parsed.
				ddns.tables = dDdnsTables;
				value = ddns;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

}
