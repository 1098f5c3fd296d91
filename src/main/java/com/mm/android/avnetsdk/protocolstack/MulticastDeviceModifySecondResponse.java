/*
 * Parses the device's reply to the second modify request, keeping only params.result. Returns true
 * once the JSON has been read, so the device's answer itself must be read from result.
 */
package com.mm.android.avnetsdk.protocolstack;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastDeviceModifySecondResponse implements IPDU
{
	public boolean result = false;

	@Override
	public byte[] Serialize()
	{
		return null;
	}

	@Override
	public boolean Deserialize(byte[] serialize)
	{
		boolean ret = false;
		ByteBuffer byteBuffer = ByteBuffer.wrap(serialize);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// The body length is the little-endian int at offset 16, and the body starts at offset 32.
		int nLen = byteBuffer.getInt(16);

		String strData;
		try
		{
			strData = new String(serialize, 32, nLen, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return ret;
		}

		JSONObject object;
		try
		{
			object = new JSONObject(strData);
			JSONObject param = object.getJSONObject("params");
			// result keeps its false default when parsing fails.
			result = param.getBoolean("result");
			ret = true;
		} catch (JSONException e)
		{
		}
		
		return ret;
	}

}
