package com.mm.android.avnetsdk.utilty;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses the "Key:Value\r\n" lines of F4 text packets (protocol version 6 and up) and keeps the
 * result of the last packet per key.
 */
public class ParseVersionSix {
	private static final ParseVersionSix s_instance = new ParseVersionSix();
	private final Map<Integer, Map<String, String>> m_mapResult = new HashMap<Integer, Map<String, String>>();

	public static ParseVersionSix getInstance() {
		return s_instance;
	}

	public synchronized void Parse(int nKey, String strContent) {
		// Replaces the whole earlier map for nKey; it does not merge with it.
		m_mapResult.put(nKey, toMap(strContent));
	}

	public synchronized Map<String, String> getKeyVaule(int nKey) {
		Map<String, String> map = m_mapResult.get(nKey);
		// An unknown key gives an empty map, so callers need no null check. Changes to that map
		// are not stored.
		return map != null ? map : new HashMap<String, String>();
	}

	/** One entry per line that holds a ':'; the value is what follows the first ':'. */
	public static Map<String, String> toMap(String strContent) {
		Map<String, String> map = new HashMap<String, String>();
		for (String line : strContent.split("\r\n")) {
			int index = line.indexOf(':');
			// index > 0 skips lines that start with ':'. "Name:a:b" gives Name -> "a:b". A
			// repeated name keeps its last value, and nothing is trimmed.
			if (index > 0) {
				map.put(line.substring(0, index), line.substring(index + 1));
			}
		}
		return map;
	}
}
