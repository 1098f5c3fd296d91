package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;

/**
 * Channel-name set request, header type 0xc6, with "config" at offset 8. mType 1 selects the text
 * form, and any other value selects the fixed-slot form.
 */
public class ChannelNameSetRequest implements IPDU {
	public String[] mChannelNames;
	public int mType;

	public ChannelNameSetRequest(String[] editNames, int type) {
		this.mChannelNames = editNames;
		mType = type;
	}

	@Override
	public byte[] Serialize() {
		if (mType == 1) {
			byte[] data = null;
			// Names are joined with "&&". For example, {"a","b"} becomes "a&&b". A null or empty
			// array returns null.
			if (mChannelNames != null && mChannelNames.length > 0) {
				StringBuffer sb = new StringBuffer();
				int len = mChannelNames.length;
				for (int i = 0; i < len; ++i) {

					sb.append(mChannelNames[i]);
					if (i != len - 1) {
						sb.append("&&");
					}
				}
				byte[] extData = null;
				try {
					extData = sb.toString().getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				if (extData != null) {
					data = new byte[32 + extData.length];
					data[0] = (byte) 0xc6;
					// The DWORD at offset 4 holds the body length, that is, everything after the
					// 32-byte header.
					ExtByte.DWORD(data, 4, data.length - 32);

					try {
						byte[] configBuf = "config".getBytes("utf-8");
						System.arraycopy(configBuf, 0, data, 8,
								configBuf.length);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return null;
					}
					System.arraycopy(extData, 0, data, 32, extData.length);
				}
			}
			return data;
		}else{

			// fixed layout: 32-byte header followed by one 32-byte slot per channel name
			byte[] data = new byte[32 + 32 * Math.max(16, mChannelNames.length)];

			// mChannelNames must be non-null. Slot i starts at 32*(i+1): at least 16 slots, one per
			// name beyond that, as a get reads them. A name longer than 32 bytes is cut to its slot.
			int len = mChannelNames.length;
			data[0] = (byte) 0xc6;
			ExtByte.DWORD(data, 4, data.length - 32);
			String config = "config";

			for (int i = 0; i < len; ++i) {
				try {
					byte[] configBuf = config.getBytes("utf-8");
					System.arraycopy(configBuf, 0, data, 8, configBuf.length);
					byte[] chnName = mChannelNames[i].getBytes("utf-8");
					System.arraycopy(chnName, 0, data, 32 * (i + 1), Math.min(chnName.length, 32));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return null;
				}
			}
			return data;
		}
	}

	@Override
	public boolean Deserialize(byte[] serialize) {
		return false;
	}
}
