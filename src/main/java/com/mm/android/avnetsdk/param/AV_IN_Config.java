/*
 * Config get or set arguments; type picks which fields apply, as E_ConfigType's comments describe.
 */
package com.mm.android.avnetsdk.param;

public class AV_IN_Config {
	public E_ConfigType type;
	public Object value;
	//NORMAL_CFG / SYS_CFG
	public int nNormalCfgType;
	public int nNormalCfgSubType;
	public byte nExpandData;   //通道号+1, 0表示全部通道
	//Set
	public byte[] setBuffer;
}
