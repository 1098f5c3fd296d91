package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * 本地报警输入配置
 */
public class CONFIG_ALARM {
	public boolean bEnable;     /* 报警输入使能 */
	public int iSensorType;     /* 传感器类型 0:常闭(NC) 1:常开(NO) */
	/**
	 * Created with the object, so a fresh instance always has a handler to fill.
	 */
	public EVENT_HANDLER hEvent = new EVENT_HANDLER();
}
