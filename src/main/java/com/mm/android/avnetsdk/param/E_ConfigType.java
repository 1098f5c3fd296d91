package com.mm.android.avnetsdk.param;

/**
 * AV_Get/SetDeviceConfig 的配置种类
 */
public enum E_ConfigType {
	NORMAL_CFG,        //普通配置(类型/子类型/缓冲区)
	SYS_CFG,           //系统配置(事件、排期表), 设置时带子类型与通道
	CHANNEL_NAME,      //通道名, value 为 String[]
	MEDIA_CAPABILITY,  //媒体能力, value 为 CFG_MediaAbility
	MMS_CFG            //短信接收者, value 为 SMReceiverRequest
}
