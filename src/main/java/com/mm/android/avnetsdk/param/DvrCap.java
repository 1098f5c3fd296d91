package com.mm.android.avnetsdk.param;

/**
 * Capabilities taken from the login reply: bytes 14 and 15 hold the alarm input and output
 * counts. Every device type here can forward streams and talk.
 */
public class DvrCap {
	/**
	 * nType is not read. loginReply must hold at least 16 bytes.
	 */
	public static int alarminputCount(int nType, byte[] loginReply) {
		// & 0xff reads the byte as 0..255, so a stored -56 counts as 200.
		return loginReply[14] & 0xff;
	}

	public static int alarmoutputCount(int nType, byte[] loginReply) {
		return loginReply[15] & 0xff;
	}

	public static boolean transability(int nType) {
		return true;
	}

	public static boolean talkability(int nType) {
		return true;
	}
}
