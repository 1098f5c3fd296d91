package com.mm.android.avnetsdk.module.capturePicture;

import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Capture;

/** Snapshots of one channel taken by the device; hands each picture to the caller's listener. */
public class CCapture implements AV_HANDLE {
	private final CDevice m_device;
	private final AV_IN_Capture m_inParam;

	public CCapture(CDevice device, AV_IN_Capture inParam) {
		m_device = device;
		m_inParam = inParam;
	}

	public CDevice getDevice() {
		return m_device;
	}

	public int getChannelId() {
		// The channel fixed at creation; start and stop requests use it.
		return m_inParam.nChannelID;
	}

	/** The picture is the packet's body. */
	public void onData(byte[] buffer, int nBufLen) {
		// A 32-byte head is skipped: an nBufLen of 1056 hands the listener 1024 bytes from offset
		// 32.
		if (m_inParam.dataListener != null) {
			m_inParam.dataListener.onData(this, buffer, 32, nBufLen - 32, null, m_inParam.pUserParam);
		}
	}
}
