/*
 * Decodes a reply whose body after the 32-byte header is UTF-8 text and keeps the map built from
 * it by ParseVersionSix.toMap in mMap.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ParseVersionSix;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/** F4 text reply: its "Key:Value" lines (FaultCode, Port, ConnectionID, ...). */
public class SessionResponse implements IPDU {
	public Map<String, String> mMap = new HashMap<String, String>();

	@Override
	public byte[] Serialize() {
		// Reply only: nothing is encoded.
		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		try {
			// The length is pdu.length - 32, so a pdu shorter than the header throws instead of
			// returning false.
			mMap = ParseVersionSix.toMap(new String(pdu, 32, pdu.length - 32, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
