/*
 * Builds the first packet of the two-step network-settings change for a device on the LAN. The
 * JSON body carries the target MAC, the IPv4 settings, the port and the user name. The reply's
 * encryption, random and realm fields feed the second request. lanDev must be set before Serialize
 * is called.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.LanDevice;
import com.mm.android.avnetsdk.utilty.ExtByte;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastDeviceModifyFirstRequest implements IPDU
{
	
	public LanDevice lanDev;
	
	@Override
	public byte[] Serialize()
	{
		byte[] serialize = null;
		try
		{
			JSONObject json = new JSONObject();
			json.put("method", "DHDiscover.setConfig");
			json.put("mac", lanDev.MAC);
			JSONObject param = new JSONObject();
			JSONObject deviceConfig = new JSONObject();
			param.put("deviceConfig", deviceConfig);
			JSONObject ipv4 = new JSONObject();
			ipv4.put("DefaultGateway", lanDev.IPV4.gateway);
			ipv4.put("DhcpEnable", lanDev.IPV4.DHCPEnable);
			ipv4.put("IPAddress", lanDev.IPV4.IPAddress);
			ipv4.put("SubnetMask", lanDev.IPV4.subnetMask);
			deviceConfig.put("IPV4Address", ipv4);
			deviceConfig.put("Port", lanDev.port);
			param.put("userName", lanDev.username);
			// This step sends an empty password; the real credential goes in the second request
			// once the device has named its scheme.
			param.put("password", "");
			json.put("params", param);
			serialize = json.toString().getBytes();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		

		
		// Framing is a 32-byte header followed by the JSON. Byte 0 holds 32, bytes 4–7 hold fixed
		// marker bytes, and the body length is written as a DWORD at offsets 16 and 24. For
		// example, a 100-byte body gives a 132-byte packet.
		int lenth = 32 + serialize.length;
		byte[] data = new byte[lenth];
		data[0] = 32;
		data[4] = 0x44;
		data[5] = 0x48;
		data[6] = 0x49;
		data[7] = 0x50;
		ExtByte.DWORD(data, 16, serialize.length);
		ExtByte.DWORD(data, 24, serialize.length);
		System.arraycopy(serialize, 0, data, 32, serialize.length);
		
		
		return data;
	}

	@Override
	public boolean Deserialize(byte[] serialize)
	{
		return false;
	}

}
