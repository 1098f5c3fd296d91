package com.mm.android.avnetsdk.param;

/** Reports the login connection of a stream going down. */
public interface IAV_NetWorkListener {
	void onConnectStatus(AV_HANDLE handle, boolean bConnected, AV_HANDLE hLoginID, Object userdata);
}
