/*
 * Named config request; the Config or Set choice in strMethod decides which later fields apply.
 */
package com.mm.android.avnetsdk.param;

public class AV_IN_NewConfig {
	
	public String strCfgName;
	public String strMethod;//Config/Set
	//Config
	public int nChannelID;
	
	public Object value;
	
	//Set
	public byte[] setBuffer;
}
