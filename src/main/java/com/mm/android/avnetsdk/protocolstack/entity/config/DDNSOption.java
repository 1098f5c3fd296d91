/*
 * Holds one dynamic DNS entry's settings as public fields, with only Java's default zero, false
 * and null values.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class DDNSOption {
	public int id;
	public boolean enable;
	public String protocol;
	public String address;
	public int port;
	public String userName;
	public String password;
	public String alias;
	public DefaultHostName defaultHostName;
	public int keepAlive;
	public String hostName;
	
}
