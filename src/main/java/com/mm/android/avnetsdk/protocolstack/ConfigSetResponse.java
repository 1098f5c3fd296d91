package com.mm.android.avnetsdk.protocolstack;

/**
 * Reply 0xc1 to a config set; byte 8 is the result, 0 = done.
 */
public class ConfigSetResponse implements IPDU {
	public int nResultCode;

	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		// Read signed, so 0xFF gives -1. Only 0 means done.
		nResultCode = pdu[8];
		return true;
	}
}
