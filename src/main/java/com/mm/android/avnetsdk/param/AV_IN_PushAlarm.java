/*
 * Registration data for alarm push: an ID with its validity period, the device's name and ID, the
 * push and auth server host and port pairs, and account credentials; pushList starts empty.
 */
package com.mm.android.avnetsdk.param;

import java.util.ArrayList;
import java.util.HashMap;

public class AV_IN_PushAlarm {
	public String strRegisterId;
	public long lPeriodOfValidity;
	public String strDevName;
	public String strDevID;
	public String strPushServerAddr;
	public int nPushServerPort;
	public String strAuthServerAddr;
	public int nAuthServerPort;
	public String strEmail;
	public String strPassword;
	/** event code -> channels (null for all) */
	public HashMap<String, ArrayList<Integer>> pushList = new HashMap<String, ArrayList<Integer>>();
}
