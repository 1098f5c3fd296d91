/*
 * Builds the discovery packet: a JSON DHDiscover.search call with an empty mac parameter, wrapped
 * in the 32-byte header shared by the multicast requests. Replies are not parsed here, and
 * Deserialize returns false.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastDeviceSearchRequest implements IPDU
{

	@Override
	public byte[] Serialize()
	{
		byte[] sample = null;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "DHDiscover.search");
			JSONObject param = new JSONObject();
			param.put("mac", "");
			json.put("params", param);
			sample = json.toString().getBytes();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		
		// Header layout: byte 0 = 32, fixed marker bytes at 4–7, and the body length as a DWORD at
		// offsets 16 and 24.
		int lenth = 32 + sample.length;
		byte[] data = new byte[lenth];
		data[0] = 32;
		data[4] = 0x44;
		data[5] = 0x48;
		data[6] = 0x49;
		data[7] = 0x50;
		ExtByte.DWORD(data, 16, sample.length);
		ExtByte.DWORD(data, 24, sample.length);
		System.arraycopy(sample, 0, data, 32, sample.length);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] serialize)
	{
		return false;
	}
}
