package com.mm.android.avnetsdk.param;

public class AV_IN_NetParam {
	/** ms to wait for a reply to each request */
	public int nWaitTime = 5000;
	/** ms to wait for a TCP connection */
	public int nConnTime = 3000;
	/** connection attempts */
	public int nConntryNum = 3;
	/** ms between the attempts of a sub-connection */
	public int nConnSpanTime = 1000;
}
