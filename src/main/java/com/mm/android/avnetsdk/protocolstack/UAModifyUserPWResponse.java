package com.mm.android.avnetsdk.protocolstack;

/** Reply 0xB5 (header only, [8]=0x0A) to UAModifyUserPWRequest: [9] the result, 0 when changed. */
public class UAModifyUserPWResponse implements IPDU {
	public int resultCode = -1;

	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		// pdu[9] is a signed byte, so values above 127 read as negative.
		resultCode = pdu[9];
		return true;
	}
}
