package com.mm.android.avnetsdk.param;

public class AV_IN_NewConfigEx {
	public String strCfgName;   //Encode, DDNS, MotionDetect, Record, BlindDetect, Alarm, FlashLight
	/**
	 * A channel written as four bytes, as NewConfigGetRequest does, turns -1 into FF FF FF FF.
	 */
	public int nChannelID;      //-1 表示全部通道
	public Object setBuffer;    //Set: 对应的配置实体
}
