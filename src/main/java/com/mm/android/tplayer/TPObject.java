package com.mm.android.tplayer;

/**
 * Start and end of the transport layer. Its clients are plain Java sockets that need no shared
 * set-up, so both calls have nothing to do; startup always succeeds.
 */
public class TPObject {
	public static int startup(int nThreadCount) {
		// Each TCP client runs its own reader thread, so nThreadCount sets nothing.
		return 0;
	}

	public static void cleanup() {
	}
}
