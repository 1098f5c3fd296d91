/*
 * Builds the second modify packet. It repeats the network settings and adds the password in the
 * form the device asked for. encryption, random and realm choose the encoding: a two-round MD5
 * digest, the stored password as is, or Base64 of user:password. The packet uses the same 32-byte
 * header and JSON body as the other multicast requests.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.LanDevice;
import com.mm.android.avnetsdk.utilty.Base64;
import com.mm.android.avnetsdk.utilty.ExtByte;
import com.mm.android.avnetsdk.utilty.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastDeviceModifySecondRequest implements IPDU
{
	public LanDevice lanDev;

	public String encryption;
	
	public String random;
	
	public String realm;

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
			deviceConfig.put("IPv4Address", ipv4);
			deviceConfig.put("Port", lanDev.port);
			param.put("userName", lanDev.username);
			param.put("authorityType", encryption);

			String pwd = null;
			// Null, empty or "default" selects the MD5 digest, "OldDigest" sends the password as
			// stored, and "Basic" sends Base64; any other scheme leaves pwd null.
			if ((encryption == null) || encryption.equals("")
					|| encryption.equalsIgnoreCase("default")) {
				pwd = getMD5Password(lanDev.username, lanDev.password, random,
						realm);
			} else if (encryption.equalsIgnoreCase("OldDigest")) {
				pwd = lanDev.password;
			} else if (encryption.equalsIgnoreCase("Basic")) {
				pwd = getBase64Passwrod(lanDev.username, lanDev.password);
			}

			param.put("password", pwd);
			json.put("params", param);
			serialize = json.toString().getBytes();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The same framing as the first request: a 32-byte header, marker bytes at 4–7, and the
		// body length at offsets 16 and 24.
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

	/**
	 * First MD5 of "user:realm:password", uppercased, then MD5 of "user:random:HASH", uppercased
	 * again. For example, user admin, realm R and random 42 hash "admin:R:pwd" and then
	 * "admin:42:" followed by that first hash.
	 */
	private String getMD5Password(String un, String pwd, String random,
			String realm)
	{
		String userNameRealRandom = un + ":" + realm + ":"+ pwd;
		String md5_userNameRealRandom = MD5.get32MD5(userNameRealRandom);
		String userNameRandomMD5 = un + ":" + random + ":"
				+ md5_userNameRealRandom.toUpperCase();
		return MD5.get32MD5(userNameRandomMD5)
				.toUpperCase();

	}

	/**
	 * Base64 of "user:password", the credential form of HTTP Basic authentication.
	 */
	private String getBase64Passwrod(String un, String pwd)
	{
		String userNameDotpwd = un + ":" + pwd;
		return Base64.encode(userNameDotpwd);
	}

	@Override
	public boolean Deserialize(byte[] serialize)
	{
		return false;
	}

}
