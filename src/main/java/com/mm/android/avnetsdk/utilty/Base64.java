package com.mm.android.avnetsdk.utilty;

import java.io.UnsupportedEncodingException;

public class Base64 {
	/** Base64 of the UTF-8 bytes of str, on one line. */
	public static String encode(String str) {
		try {
			return android.util.Base64.encodeToString(str.getBytes("utf-8"), android.util.Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
