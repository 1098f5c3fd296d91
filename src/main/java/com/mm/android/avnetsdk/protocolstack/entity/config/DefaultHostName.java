/*
 * Default host name setting: an enable flag and the host name string.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class DefaultHostName {
	public boolean enable;
	public String hostName;
}
