package com.mm.android.avnetsdk.param;

/**
 * The id passed to onFindDevice is the search session id given in AV_IN_SearchLanDevice.id.
 */
public interface SearchLanDeviceListener {
	/**
	 * 搜索到一个设备
	 * @param id 搜索会话id
	 * @param device 搜索到的设备
	 */
	void onFindDevice(int id, LanDevice device);
	/**
	 * 搜索结束
	 */
	void onSearchFinish();
}
