/*
 * Search parameters: timeout, session id and result listener.
 */
package com.mm.android.avnetsdk.param;

public class AV_IN_SearchLanDevice {
	
	/**
	 * 超时时间 单位：秒
	 */
	public int timeout;
	/**
	 * 搜索会话id
	 * 
	 * 用以标识某次搜索(例如某次广播搜索)。
	 */
	public int id;
	public SearchLanDeviceListener searchDeviceListener;
	
	public AV_IN_SearchLanDevice()
	{
		// Timeout defaults to 30 seconds unless overwritten.
		this.timeout = 30;
	}
}
