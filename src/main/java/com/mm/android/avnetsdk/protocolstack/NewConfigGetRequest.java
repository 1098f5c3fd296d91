package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;

/**
 * F5 config query by name. Packet: [0]=0xf5, [4..7]=body length, [8..11]=sequence,
 * [12]=0 (get) / 1 (set), [16..19]=channel (0-based); body = UTF-8 config name, a 0 byte, then
 * for a set the config JSON. The device answers 0xf5 with the sequence at 8, the result at 12
 * and the JSON {"<name>": {...}} as body.
 */
public class NewConfigGetRequest implements IPDU {
	public String m_cfgName;
	public int m_nChannel;
	public int m_nSequence;

	@Override
	public byte[] Serialize() {
		return pack(0, m_cfgName, m_nChannel, m_nSequence, null);
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}

	/**
	 * Shared with NewConfigSetRequest: op 0 is a get and 1 is a set. json is null for a get.
	 */
	static byte[] pack(int op, String name, int channel, int sequence, byte[] json) {
		byte[] bName;
		try {
			bName = name.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// The caller gets null instead of a packet. Java always supports UTF-8, so this branch
			// does not run.
			return null;
		}
		int jsonLen = json == null ? 0 : json.length;
		// Name, one 0 byte, then the JSON. A 6-byte name with 40 bytes of JSON gives len 47 and a
		// 79-byte packet.
		int len = bName.length + 1 + jsonLen;
		byte[] data = new byte[32 + len];
		data[0] = (byte) 0xf5;
		ExtByte.DWORD(data, 4, len);
		ExtByte.DWORD(data, 8, sequence);
		data[12] = (byte) op;
		ExtByte.DWORD(data, 16, channel);
		System.arraycopy(bName, 0, data, 32, bName.length);
		if (json != null) {
			// Starts one past the name, so the zero left by new byte[] stays as the terminator.
			System.arraycopy(json, 0, data, 32 + bName.length + 1, jsonLen);
		}
		return data;
	}
}
