/*
 * Holds video blind-detection settings: an enable byte, a level and a linked event handler.
 */
package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * 视频遮挡配置
 *
 */
public class CONFIG_BLINDDETECT {
	public byte bEnable;   /* 0 不遮挡 1 遮挡 */
	public int iLevel;     /* 遮挡等级1~6 */
	public EVENT_HANDLER hEvent;
	
	@Override
	public String toString() {
		// hEvent is printed through its own toString, or as "null" when unset.
		return "CONFIG_BLINDDETECT [bEnable=" + bEnable + ", iLevel="
				+ iLevel + ", hEvent=" + hEvent + "]";
	}
	
	
}
