package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * Binary config set: [0]=0xc1, [4..7]=body length, [8]=config type, [9]=sub type, [10]=channel
 * byte (as in ConfigGetRequest), body = the first mBufLen bytes of mBuf. Answered by 0xc1.
 */
public class ConfigSetRequest implements IPDU {
	public int mConfigType;
	public int mParam;
	public int mChannelNo;
	public byte[] mBuf;
	public int mBufLen;

	@Override
	public byte[] Serialize() {
		// mBufLen sets both the length at [4] and the bytes copied, so mBuf may be longer. For
		// example, 512 bytes with mBufLen 100 sends a 132-byte packet.
		byte[] data = new byte[32 + mBufLen];
		data[0] = (byte) 0xc1;
		ExtByte.DWORD(data, 4, mBufLen);
		data[8] = (byte) mConfigType;
		data[9] = (byte) mParam;
		data[10] = (byte) mChannelNo;
		System.arraycopy(mBuf, 0, data, 32, mBufLen);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
