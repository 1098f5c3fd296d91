/*
 * Argument of a MEDIA_CAPABILITY config: the info type and the channel.
 */
package com.mm.android.avnetsdk.param;

public class CFG_MediaAbility {
	public int nInfoType;   //能力类型, 只发送低字节
	public int nChannelID;
}
