package com.mm.android.avnetsdk.module.playback;

/** State of a stream's player; the streams also lock on it. */
public enum PlayerState {
	/**
	 * Enum constants are single shared instances, so a lock on one is shared by every stream in
	 * that state.
	 */
	Stop, Playing, Pause
}
