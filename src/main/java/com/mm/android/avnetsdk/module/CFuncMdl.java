package com.mm.android.avnetsdk.module;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.protocolstack.IPDU;

/**
 * Base of the function modules.
 */
public class CFuncMdl {
	/** Sends the request on the device and waits up to nWaitTime ms (0: no wait); 0 when answered. */
	public int pushOperate(CDevice device, COperate operate, int nWaitTime) {
		return device.pushOperate(operate, nWaitTime);
	}

	/** Sends a request the device does not answer; true when it was written. */
	protected boolean send(CDevice device, IPDU req) {
		COperate op = new COperate();
		op.setSendPDU(req);
		// A wait of 0 means no answer is awaited; 0 back means the write succeeded.
		return pushOperate(device, op, 0) == 0;
	}

	/** The connected device of a login handle; null, with the last error set, for another handle, a null input or a lost connection. */
	protected static CDevice getDevice(AV_HANDLE hLoginID, Object inParam) {
		// The handle type and input are checked before the connection is touched; callers return
		// null on a null result.
		if (!(hLoginID instanceof CDevice) || inParam == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return null;
		}
		CDevice device = (CDevice) hLoginID;
		// A lost connection fails before any request is built.
		if (device.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return null;
		}
		return device;
	}
}
