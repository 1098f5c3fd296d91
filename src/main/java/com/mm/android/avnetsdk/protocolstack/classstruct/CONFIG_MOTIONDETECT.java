/*
 * Holds motion-detection settings: an enable flag, a sensitivity level, per-row region masks and a
 * linked event handler.
 */
package com.mm.android.avnetsdk.protocolstack.classstruct;

import java.util.Arrays;

public class CONFIG_MOTIONDETECT {
	/**
	 * mRegion starts with 32 zeroed entries. By the field comment, all zeros means no detection.
	 */
	private static final int MD_REGION_ROW    = 32;                     //动态检测区域宽
	public  boolean bEnable;                                       /* 使能       TRUE 有效  FALSE  无效*/
	public   int iLevel;                                        /* 灵敏度      一般可以配置7个级别0 ~ 6,  */
	public   long[] mRegion        = new long[MD_REGION_ROW];   /* 区域分横向(0-31位有效）和纵向(低12位有效）, 全0为不检测. 一一对应长位为1是检测
												左上角为0.每长位向右方向扩展为高一位由低位到高位顺序排
												，对应bRegion由右到左（上到下）排定*/
	public EVENT_HANDLER hEvent;
	
	@Override
	public String toString() {
		// Arrays.toString prints each of the 32 region masks as a signed decimal long.
		return "CONFIG_MOTIONDETECT [bEnable=" + bEnable + ", iLevel="
				+ iLevel + ", mRegion=" + Arrays.toString(mRegion)
				+ ", hEvent=" + hEvent + "]";
	}
	
	
}
