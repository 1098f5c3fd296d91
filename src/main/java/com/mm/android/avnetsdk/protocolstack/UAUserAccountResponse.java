/*
 * Decodes a user-account reply into mMapAllUser, which maps each user name to its authority IDs.
 */
package com.mm.android.avnetsdk.protocolstack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Users and their authority IDs: the body is "name:id,id,...", one user per item, items joined
 * with "&&".
 */
public class UAUserAccountResponse implements IPDU {
	/**
	 * Never cleared by Deserialize, so users from earlier replies stay, and a repeated name keeps
	 * its last list.
	 */
	public Map<String, List<Integer>> mMapAllUser = new HashMap<String, List<Integer>>();

	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		String strContent;
		try {
			strContent = new String(pdu, 32, pdu.length - 32, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		// E.g. "admin:1,2&&guest:4" gives admin [1, 2] and guest [4].
		for (String user : strContent.split("&&")) {
			int index = user.indexOf(':');
			// Skips an item with no colon or with an empty name.
			if (index <= 0) {
				continue;
			}
			List<Integer> lstAuth = new ArrayList<Integer>();
			for (String id : user.substring(index + 1).split(",")) {
				if (id.trim().length() > 0) {
					// A non-numeric ID throws NumberFormatException, which is not caught here.
					lstAuth.add(Integer.parseInt(id.trim()));
				}
			}
			mMapAllUser.put(user.substring(0, index), lstAuth);
		}
		return true;
	}
}
