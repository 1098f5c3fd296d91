package com.mm.android.avnetsdk.utilty;

/**
 * Sequence IDs that match F4/F5/F6 replies to their requests: positive and unique across threads.
 */
public class SequenceHelper {
	private static int s_nLastID = 0;

	public static synchronized int getNextID() {
		// Wraps from Integer.MAX_VALUE to 1, so an ID is never 0 or negative.
		s_nLastID = (s_nLastID == Integer.MAX_VALUE) ? 1 : s_nLastID + 1;
		return s_nLastID;
	}
}
