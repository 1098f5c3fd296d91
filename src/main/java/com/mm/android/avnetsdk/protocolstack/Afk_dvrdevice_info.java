package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.protocolstack.classstruct.ClassPrevideoCapture;

import java.util.HashMap;

/**
 * Per-device state for one connection. The capability fields start at -1 and the capture and map
 * fields at null, so -1 or null means the value has not been filled in.
 */
public class Afk_dvrdevice_info {

	public String szDevType;

	public String strMac;
	public String strBackRandom;
	public String strRandom;
	public int IsQuickConfig;

	public int protocol_version;
	public boolean ispal;
	public int AnalogChnNum;
	public int StreamCap = -1;
	public int ImageSizeMask = -1;// 图像分辨率
	public int EncodeModeMask = -1;// 编码模式
	public int[] ImageSizeMask_Assi = null;
	public int MaxEncodePower = -1;
	public int MaxSupportChannel = -1;// 设备支持最大通道
	public int mbEncodeCap = -1;
	public ClassPrevideoCapture[] mPreCapture = null;
	public HashMap<Integer, Integer> mExtraMap = null;
	public HashMap<Integer, Integer> mMainMap = null;

	public boolean ispreview; // 是否预览
	public boolean istrans;// 是否转发状态
	public boolean bAutoRegister;
	public boolean istalk;// 是否在对讲

	/**
	 * Keys for device-info queries. The order of the constants sets their ordinal values, so
	 * insert new ones only at the end.
	 */
	public enum afk_device_info_type {
		dit_special_cap_flag, // //特殊标志，int类型
		dit_protocol_version, // //协议版本，int类型
		dit_talk_encode_type, // //客户端使用的对讲编码
		dit_recordprotocol_type, // //录像同步协议的类型
		dit_logprotocol_type, // //日志协议的类型
		dit_session_id, // //session id,char*类型
		dit_ether_flag, // //是否有以太网卡标志，int类型
		dit_talk_use_mode, // //客户端有没有返回当前使用的对讲模式
		dit_card_query, // //通道对应的解码类型（自适应网络）
		dit_alarmin_num, // //报警输入数
		dit_talk_encode_list, // //客户端使用的对讲编码list
		dit_audio_alarmin_num, // //音频报警输入数
		dit_dev_type, // //设备类型
		dit_alarm_listen_use_mode, // //报警监听使用什么命令
		dit_multiplay_flag, // //是否复用标志
		dit_heart_beat, // //心跳功能的开关
		dit_device_task, // //设备任务列表
		dit_execute_task, // //设备执行的任务
		dit_online_flag, // 在线升级标志
		dit_config_authority_mode, // 设置配置权限使用的模式，由1－255
		dit_user_name,
		dit_set_callback, // 注册回调
		dit_asyn_timeout, // 获取用户管理数据异步超时时间
		dit_firstqueryrecord_flag, // 多路回放时，是否一次查询多个通道录像标志
		dit_nvd_playback_flag, // nvd多路播放标志
		dit_svr_alarm_flag, // 是否使用后台报警标志位
		dit_ether_info, // 以太网口信息（ip）
		dit_login_device_flag, // 是否走远程登录失败方式，主要针对nvr后台
		dit_quick_config, // 通知dll是否是局域网搜索设置的ip信息，会影响是否查询远程协议版本
		dit_cleanres_flag,
		dit_talk_channel_flag,
		dit_gently_playback_flag
	}

	/**
	 * binary, f5 and f6 tell which config protocol the device speaks. The F6 requests here send
	 * JSON.
	 */
	public enum config_version_type {
		binary, f5, f6
	}

	public byte[] sessionId;
	public int version;// 客户端序列号
	public int type; // 终端类型
	public int enctype; // byte 11 of the login reply

	public int channelcount;// 设备通道数量
	public int alarminputcount;// 设备报警输入数量
	public int alarmoutputcount;// 设备报警输出数量
	/**
	 * Stays null until the protocol version is known. Check for null before switching on it.
	 */
	public config_version_type config_vresion = null;// 判断设备协议属于哪个版本

}
