package com.mm.android.avnetsdk.param;

/** Receives the raw data of a stream handle. */
public interface IAV_DataListener {
	/**
	 * The payload is data[offset, offset + len), and the array may be longer than that.
	 */
	int onData(AV_HANDLE handle, byte[] data, int offset, int len, AV_MediaInfo mediaInfo, Object userdata);
}
