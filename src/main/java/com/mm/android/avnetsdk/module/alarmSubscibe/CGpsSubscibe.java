package com.mm.android.avnetsdk.module.alarmSubscibe;

import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_GPS;

/** A GPS subscription on a device; hands each GPS message to the caller's listener. */
public class CGpsSubscibe implements AV_HANDLE {
	private final CDevice m_device;
	/**
	 * Kept so every message reaches the listener and user parameter given at subscription.
	 */
	private final AV_IN_GPS m_inParam;

	public CGpsSubscibe(CDevice device, AV_IN_GPS inParam) {
		m_device = device;
		m_inParam = inParam;
	}

	public CDevice getDevice() {
		return m_device;
	}

	/**
	 * Without a listener the message is dropped.
	 */
	public void onData(byte[] buffer, int nOffset, int nLen) {
		if (m_inParam.dataListener != null) {
			m_inParam.dataListener.onData(this, buffer, nOffset, nLen, null, m_inParam.pUserParam);
		}
	}
}
