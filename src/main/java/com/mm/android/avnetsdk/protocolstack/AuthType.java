package com.mm.android.avnetsdk.protocolstack;

/**
 * The constant order fixes the ordinals, so do not reorder.
 */
public enum AuthType {

	// /<监控通道
	MONITOR,
	// /<回放通道
	REPLAY,
	// /<帐户管理通道
	ACCOUNT,
	// /<视频配置通道
	VIDEOCONF,
	// /<编码配置通道
	ENCODECONF,
	// /<录像配置通道
	RECORDCONF,
	// /<报警配置通道
	ALARMCONF
}
