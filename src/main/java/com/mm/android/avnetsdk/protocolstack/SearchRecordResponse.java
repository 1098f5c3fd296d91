package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.classstruct.DIRINFO2;

/**
 * Reply 0xB6: the body holds the found files back to back as structs of the native layout
 * (DIRINFO3 when [27] is 1, as asked by the request, else DIRINFO2).
 */
public class SearchRecordResponse implements IPDU {
	public DIRINFO2[] m_searchResult = new DIRINFO2[0];

	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		// [27] picks the struct layout, so it must agree with what the native helper decodes.
		boolean bNewA5 = (pdu[27] == 1);
		int nVersion = bNewA5 ? NativeProtocolHelper.SN_DIRINFO3 : NativeProtocolHelper.SN_DIRINFO2;
		int nSize = NativeProtocolHelper.getStructSize(nVersion);
		// Trailing bytes that do not fill a whole struct are ignored; e.g. a 250-byte body with
		// 100-byte structs gives 2 files. A size of 0 or less yields no files.
		int nCount = (nSize > 0) ? (pdu.length - 32) / nSize : 0;
		byte[] body = new byte[pdu.length - 32];
		System.arraycopy(pdu, 32, body, 0, body.length);
		DIRINFO2[] result = new DIRINFO2[nCount];
		// Every slot gets an object before the native call, so no entry of the result is null.
		for (int i = 0; i < nCount; i++) {
			result[i] = new DIRINFO2();
		}
		if (nCount > 0) {
			if (bNewA5) {
				NativeProtocolHelper.getDirInfo3(body, nCount, nVersion, result);
			} else {
				NativeProtocolHelper.getDirInfo(body, nCount, nVersion, result);
			}
		}
		m_searchResult = result;
		return true;
	}
}
