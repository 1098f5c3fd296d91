package com.mm.android.avnetsdk.module;

import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;

/**
 * Base of the function modules.
 */
public class CFuncMdl {
	/** Sends the request on the device and waits up to nWaitTime ms (0: no wait); 0 when answered. */
	public int pushOperate(CDevice device, COperate operate, int nWaitTime) {
		return device.pushOperate(operate, nWaitTime);
	}
}
