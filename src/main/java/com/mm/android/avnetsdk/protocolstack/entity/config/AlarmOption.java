/*
 * One alarm table: enable flag, names, sensor type string and the linked EventHandler.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class AlarmOption {
	public boolean enable;
	public String name;
	public String senseMethod;
	public String sensorType;   //"NO" 常开, "NC" 常闭
	public EventHandler eventHandler;
}
