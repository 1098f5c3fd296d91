package com.mm.android.avnetsdk.param;

/**
 * bReconnect defaults to false, so there is no automatic reconnection unless it is set.
 */
public class AV_IN_Login
{
	public String 	strDevIP;			/* 设备IP */
	public int 		nDevPort;			/* 设备端口 */
	public String 	strUsername; 		/* Login User Name */
	public String 	strPassword; 		/* Password */
	public int 	    nSpecCap;
	public ConnectStatusListener connStatusListener;
	/**
	 * 断线重连标志 true-自动重连 false-不自动重连
	 */
	public boolean 	bReconnect;			/* 断线重连标志 */
	public Object   refUserParam;       //用户参数
}
