package com.mm.android.avnetsdk.param;

/** Reports a login connection going down: strNodeID is the device IP, nOfflineReason its port. */
public interface ConnectStatusListener {
	int onConnectStatus(AV_HANDLE handle, boolean bConnected, String strNodeID, int nOfflineReason, Object userdata);
}
