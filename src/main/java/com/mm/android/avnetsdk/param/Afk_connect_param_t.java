package com.mm.android.avnetsdk.param;

/** Where and how a sub-connection is made. */
public class Afk_connect_param_t {
	public int nConnType;
	public int nInterfaceType;
	public String strSevIp;
	public int nSevPort;
	public int nConnectID;
	public Object userdata;
}
