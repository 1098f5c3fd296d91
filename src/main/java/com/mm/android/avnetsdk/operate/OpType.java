package com.mm.android.avnetsdk.operate;

/**
 * What a pending request waits for. NULL is sent only and never waits; F4_F5_F6_SEQUENCE is
 * matched by sequence ID; every other type by the reply's command byte (one pending per type).
 */
public enum OpType {
	/**
	 * NULL is also what COperate() uses when no type is given.
	 */
	NULL,
	/**
	 * Many of these can be pending at once, one per sequence ID.
	 */
	F4_F5_F6_SEQUENCE,
	EXT_Dahua_Device_Network_ControlConnection_Passive,
	REQ_LOGIN,
	REQ_MEDIA_ABILITY,
	REQ_CFG_GET_ENCODE,
	REQ_CFG_SET,
	REQ_CFG_GET_CHANNEL_NAME,
	REQ_SI_DEVICE_ATTR,
	REQ_SI_DEVICE_DISK,
	REQ_SI_VIDEO_PROPERTY,
	REQ_SI_DEVICE_ID,
	REQ_SI_DEVICE_VERSION,
	REQ_SI_AUDIO_TALK_FORMAT,
	REQ_SI_DEVICE_PICTURE,
	REQ_SI_DEVICE_FUN_LIST,
	REQ_SI_FRONT_CAPTURE,
	REQ_UA_AUTH_LIST,
	REQ_UA_USER_ACCOUNT,
	REQ_UA_USER_MODIFYPW,
	REQ_SEARCH_RECORD,
	REQ_AUDIO_TALK,
	REQ_ALARM_SEARCH
}
