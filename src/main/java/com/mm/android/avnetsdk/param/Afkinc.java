/*
 * Shared table of protocol codes with no fields or methods of its own: integer channel-type codes,
 * search and config sub-command codes, byte-sized system-info and SP_ codes, method-name strings,
 * and integer config-type codes. Codes are grouped by prefix, and some groups reuse the same
 * numbers, so a value only has meaning together with the group it is read against. Several groups
 * are declared out of numeric order, so scan the whole group before adding a new value.
 */
package com.mm.android.avnetsdk.param;

public class Afkinc
{	
	/**
	 * The AFK channel types together use each value from 1 to 18 exactly once, but not in declared
	 * order: 11 TALK, 9 STATISC, 10 TRANS and 15 USERMSG sit among the higher numbers, so check
	 * the full list before picking a new code.
	 */
	public static final int AFK_CHANNEL_TYPE_MEDIA 	    	= 1;	/*<! 多种流信道 */
	public static final int AFK_CHANNEL_TYPE_SEARCH 	    	= 2;	/*<! 查询信道 */
	public static final int AFK_CHANNEL_TYPE_DOWNLOAD   	= 3;	/*<! 实时下载信道 */
	public static final int AFK_CHANNEL_TYPE_UPGRADE    	= 4;	/*<! 升级信道 */
	public static final int AFK_CHANNEL_TYPE_PREVIEW    	= 5;	/*<! 流输出信道-预览 */
	public static final int AFK_CHANNEL_TYPE_ALARM      	= 6;	/*<! 告警传送信道 */
	public static final int AFK_CHANNEL_TYPE_CONTROL    	= 7;	/*<! 控制信道 */
	public static final int AFK_CHANNEL_TYPE_CONFIG 	    	= 8;	/*<! 配置下载信道 */
	public static final int AFK_CHANNEL_TYPE_USER 		= 12;	/*<! 用户类型信道 */
	public static final int AFK_CHANNEL_TYPE_DECODE 	    	= 13;	/*<! 文件 --> 解码*/
	public static final int AFK_CHANNEL_TYPE_RENDER 	    	= 14;	/*<! 解码 --> 显示*/
	public static final int AFK_CHANNEL_TYPE_TALK 		= 11;	/*<! 功能通道--对讲 */
	public static final int AFK_CHANNEL_TYPE_DDNS 		= 16;	/*<! Ddns 通道 */
	public static final int AFK_CHANNEL_TYPE_STATISC    	= 9;	/*<! 统计类信道 */
	public static final int AFK_CHANNEL_TYPE_TRANS 		= 10;	/*<! 透明通道 */
	public static final int AFK_CHANNEL_TYPE_CAPTURE 	    	= 17;	/*<! 抓图通道 */	
	public static final int AFK_CHANNEL_TYPE_GPS 		= 18;	/*<! GPS通道 */
	public static final int AFK_CHANNEL_TYPE_USERMSG 	    	= 15;	/*<! 网络通信 */
	
	/**
	 * The AFX-prefixed request types continue the numbering at 19 through 23, directly after the
	 * highest AFK channel type, 18, so the two prefixes share one number space without overlap.
	 */
	public static final int AFX_CHANNEL_TYPE_REQUEST	= 19;	/*<! 单条配置类请求 */
	public static final int AFX_CHANNEL_TYPE_JSONCONFIG	= 20;	/*<! Json数据配置类请求 */
	public static final int AFX_CHANNEL_TYPE_IVS_REALPIC = 21;	/*<! 实时智能图片请求 */
	public static final int AFX_CHANNEL_TYPE_NEWCONFIG	= 22;	/*<! 新配置请求	*/
	public static final int AFX_CHANNEL_TYPE_IVS_SEARCHPIC = 23;	/*<! 智能图片检索请求	*/
	
    /**
     * Search sub-codes 0x00 to 0x11 are each used once, with PTZ at 0x0D declared after 0x0E; the
     * last entry jumps to 0x64, decimal 100.
     */
    public static final int AFK_CHANNEL_SEARCH_RECORD 				= 0x00; 	/*<! 录象搜索*/
    public static final int AFK_CHANNEL_SEARCH_LOG  				= 0x01;		/*<! 日志信息*/
    public static final int AFK_CHANNEL_SEARCH_CHANNELNAME   		= 0x02;  	/*<! 通道名字*/
    public static final int AFK_CHANNEL_SEARCH_ALARMCTRL_IN   		= 0x03; 	/*<! 告警输入*/
    public static final int AFK_CHANNEL_SEARCH_ALARMCTRL_OUT   		= 0x04;   	/*<! 告警输出*/
    public static final int AFK_CHANNEL_SEARCH_CONFIG               = 0x05;   	/*<! 配置*/
    public static final int AFK_CHANNEL_SEARCH_RECORDSTATE          = 0x06;   	/*<! 录象状态*/
    public static final int AFK_CHANNEL_SEARCH_DEVTIME             	= 0x07; 	/*<! 设备时间*/
    public static final int AFK_CHANNEL_SEARCH_COMMPROTOCOL         = 0x08;   	/*<! 传输协议*/
    public static final int AFK_CHANNEL_SEARCH_DCDPROTOCOL  		= 0x09;  	/*<! 控制协议*/    
   	public static final int AFK_CHANNEL_SEARCH_SYSTEM_INFO          = 0x0A; 	/*<! 系统信息*/
   	/**
   	 * These two names spell CHENNEL, not CHANNEL; references must use them as written.
   	 */
   	public static final int AFK_CHENNEL_SEARCH_DEVWORKSTATE 		= 0x0B; 	/*<! 设备工作状态*/
   	public static final int AFK_CHENNEL_SEARCH_DEVSTATE 			= 0x0C; 	/*<! 设备状态*/
   	
    public static final int AFK_CHANNEL_SEARCH_WIRELESS_ALARMOUT    = 0x0E; 	/*<! 无线告警输出*/
    public static final int AFK_CHANNEL_SEARCH_PTZ                  = 0x0D; 	/*<! Ptz 信息*/
    public static final int AFK_CHANNEL_SEARCH_ALARMTRRIGER_MODE    = 0x0F;  	/*<! 告警触发模式*/
    public static final int AFK_CHANNEL_SEARCH_TRANSCOM             = 0x10;   	/*<! 串口类型(232,485)*/
    public static final int AFK_CHANNEL_SEARCH_TESTFUN              = 0x11;   	/*<! 待测试函数*/
    public static final int AFK_CHANNEL_SEARCH_DDNSIP_BYNAME             = 0x64;   	/*<! 通过Ddns域名获取ip地址*/

    /**
     * Config sub-codes share values with the search sub-codes of the same meaning, for example
     * ALARMCTRL 0x03 matches SEARCH_ALARMCTRL_IN and DEVTIME 0x07 matches SEARCH_DEVTIME, so a
     * code identifies an action only together with knowing which of the two sets it belongs to.
     */
    public static final int AFK_CHANNEL_CONFIG_ALARMCTRL       		= 0x03;
    public static final int AFK_CHANNEL_CONFIG_CONFIG             	= 0x05;
    public static final int AFK_CHANNEL_CONFIG_RECORDSTATE         	= 0x06;
    public static final int AFK_CHANNEL_CONFIG_DEVTIME             	= 0x07; 
    public static final int AFK_CHANNEL_CONFIG_ALARMTRRIGER_MODE   	= 0x0F;
	public static final int AFK_CHANNEL_CONFIG_LIMIT_FLUX			= 0x63;  	/*<! 设置带宽控制*/
	/**
	 * 0x64 here equals AFK_CHANNEL_SEARCH_DDNSIP_BYNAME, so a bare 0x64 cannot tell this code from
	 * the DDNS lookup code without knowing its set.
	 */
	public static final int AFK_CHANNEL_CONFIG_ALARMDCD_OUT			= 0x64;  	/*<! 远程告警输出*/
	public static final int AFK_CHANNEL_CONFIG_CHANNEL_OSD			= 0x65;  	/*<! 频道osd*/
	public static final int AFK_CHANNEL_CONFIG_FORCE_IFRAME 		= 0x66;  	/*< 强制发送I帧 */
	
	/** SystemInfo */
	public static final byte SYSTEM_INFO_DEV_ATTR                   = 0x01;			/*<! 设备本身的属性配置*/
	/**
	 * System-info codes are declared as byte; every value here, the largest being 0x20 (32), fits
	 * in Java's signed byte range of -128 to 127 without a cast. They are not sorted: 0x04 and
	 * 0x0A follow 0x08, and 0x19 and 0x1A follow 0x20.
	 */
	public static final byte SYSTEM_INFO_DISK_STATE                 = 0x02;			/*<! 设备的磁盘状态*/
	public static final byte SYSINFO_DEVICE_ID                  = 0x07;			/*<! 设备的ID信息*/
	public static final byte SYSINFO_DEVICE_VERSION             = 0x08;			/*<! 设备版本信息*/
	public static final byte SYSINFO_VIDEO_PROPERTY             = 0x04;			/*<! 视频参数信息*/
	public static final byte SYSINFO_AUDIO_TALK_PROPERTY        = 0x0A;			/*<! 语音属性信息*/
	public static final byte SYSINFO_FRONT_CAPTURE        	     = 0x20;			/*<! 前端属性信息*/
	public static final byte SYSINFO_PICTURE                    = 0x19;     	/*<! 取得用户自定义图片,例如登陆背景*/
	/**
	 * Spelled SYSINF_, unlike the SYSINFO_ and SYSTEM_INFO_ names above; 0x1A is 26, one above
	 * SYSINFO_PICTURE.
	 */
	public static final byte SYSINF_DEVICE_FUN_LIST       			= 0x1A;
	  
	  
	/**
	 * Method names in object.method form, held as strings rather than numeric codes; GETCONFIG,
	 * GETDEFAULT and SETCONFIG all address the same configManager object.
	 */
	public static final String MAGICBOX_GETDEVICETYPE = "magicBox.getDeviceType";   
    public static final String CONFIGMANAGER_GETCONFIG = "configManager.getConfig";
    public static final String CONFIGMANAGER_GETDEFAULT = "configManager.getDefault";  
    
    public static final String CONFIGMANAGER_SETCONFIG = "configManager.setConfig";

    // configType
	public static final int CONFIG_TYPE_GENERAL = 0;	/*<! General:常规命令                           */
	/**
	 * Config-type codes mix decimal and hexadecimal literals in no numeric order; as listed, no
	 * two config-type constants share a value, so each value maps back to a single name.
	 */
	public static final int CONFIG_TYPE_NET = 2;	/*<! Net:网络命令                               */
	public static final int CONFIG_TYPE_RECORD = 3;	/*<! Record:录像命令                            */
	public static final int CONFIG_TYPE_CAPTURE = 4;	/*<! Capture:编码命令                           */
	public static final int CONFIG_TYPE_DISPLAY = 8;	/*<! Display:显示截屏命令                       */	
	/**
	 * 190 in decimal, while most neighbours are small; the hex literals below convert as 0x10=16,
	 * 0x7e=126 and 0xd2=210.
	 */
	public static final int CONFIG_TYPE_INTERVIDEO						= 190;
	public static final int CONFIG_TYPE_DSPCAP							= 0x10;	
	public static final int CONFIG_TYPE_CAMERA							= 38;
	public static final int CONFIG_TYPE_COLOR							= 0x7e;
	public static final int CONFIG_TYPE_DSP_MASK						= 0xd2;
    
    public static final int CONFIG_TYPE_MAIL							= 11;
    public static final int CONFIG_TYPE_TITLE							= 10;
    public static final int CONFIG_TYPE_DETECT							= 6;
    public static final int CONFIG_TYPE_PTZ								= 5;
    public static final int CONFIG_TYPE_ALARM							= 7;
    public static final int CONFIG_TYPE_DDNS							= 14;
    public static final int CONFIG_TYPE_PPPOE							= 13;
    public static final int CONFIG_TYPE_DHCP							= 35;
    public static final int CONFIG_TYPE_WIRELESS_ADDR					= 0x86;

    /**
     * The suffixes match the decimal values: 0x7f is 127 and 0x80 is 128; AUDIO_CAPTURE follows at
     * 0x81, which is 129.
     */
    public static final int CONFIG_TYPE_CAPTURE_127						= 0x7f;
    public static final int CONFIG_TYPE_CAPTURE_128						= 0x80;
    public static final int CONFIG_TYPE_AUDIO_CAPTURE					= 0x81;
    public static final int CONFIG_TYPE_SYSLOG_RS						= 0x3a;
    
    public static final int CONFIG_TYPE_FTP_PRO_EX						= 57;   //Ftp配置扩展
    public static final int CONFIG_TYPE_VIDEO_OSD           			= 0x2C;	//Video OSD attributes 视屏OSD信息设置
    public static final int CONFIG_TYPE_OEM_INFO            			= 0xC8;	//厂商信息
    public static final int CONFIG_TYPE_RTSP            				= 0x89;	//RTSP
    public static final int CONFIG_TYPE_BACKUP_VIDEO_FORMAT = 0x88;	//Backup video format 备份视频格式    
    public static final int CONFIG_TYPE_MULTI_DDNS            			= 0x8C;
    /**
     * No fixed offset links a base code to its _EX form: SERIAL_COMM is 1 and SERIAL_COMM_EX is
     * 152, while FTP_PRO is 37 and FTP_PRO_EX is 57.
     */
    public static final int CONFIG_TYPE_SERIAL_COMM						= 1;
    
    public static final int CONFIG_TYPE_SERIAL_COMM_EX   =152;
    public static final int CONFIG_TYPE_NETCARD                       = 0x99;  //网卡
    
	// 配置类型
	public static final int CONFIG_TYPE_AUTO_REGISTER		= 241;	/*注册*/
	/**
	 * ALARM_BEGIN 242 and ALARM_END 263 bracket the alarm kinds: values strictly between them, 243
	 * to 262, are the 20 alarm config types, while AUTO_REGISTER at 241 lies outside.
	 */
	public static final int CONFIG_TYPE_ALARM_BEGIN			= 242;
	public static final int CONFIG_TYPE_ALARM_LOCALALM		= 243;/*<! 本地报警参数 */
	public static final int CONFIG_TYPE_ALARM_NETALM		= 244;/*<! 网络报警参数 */
	public static final int CONFIG_TYPE_ALARM_DECODER		= 245;/*<! 解码器报警参数 */
	public static final int CONFIG_TYPE_ALARM_MOTION		= 246;/*<! 动态检测报警参数 */
	public static final int CONFIG_TYPE_ALARM_BLIND			= 247;/*<! 视频遮挡报警参数 */
	public static final int CONFIG_TYPE_ALARM_LOSS			= 248;/*<! 视频丢失报警参数 */
	public static final int CONFIG_TYPE_ALARM_NODISK		= 249;/*<! 没有硬盘报警参数 */
	public static final int CONFIG_TYPE_ALARM_DISKERR		= 250;/*<! 硬盘故障报警参数 */
	public static final int CONFIG_TYPE_ALARM_DISKFULL		= 251;/*<! 硬盘满报警参数 */
	public static final int CONFIG_TYPE_ALARM_NETBROKEN		= 252;/*<! 网络断开报警参数 */
	public static final int CONFIG_TYPE_ALARM_ENCODER		= 253;
	public static final int CONFIG_TYPE_ALARM_WIRELESS		= 254;/*<! 无线报警参数 */
	public static final int CONFIG_TYPE_ALARM_AUDIODETECT	= 255;
	/**
	 * From 256 on, values exceed 255 and no longer fit in one unsigned byte.
	 */
	public static final int CONFIG_TYPE_ALARM_DISKNUM		= 256;/*<! 硬盘个数报警参数 */
	public static final int CONFIG_TYPE_ALARM_PANORAMA		= 257;/*<! 全景类型报警参数 */
	public static final int CONFIG_TYPE_ALARM_LOSTFOCUS		= 258;/*<! 失焦报警参数 */
	public static final int CONFIG_TYPE_ALARM_IPCOLLISION	= 259;/*<! IP冲突相关 */
	public static final int CONFIG_TYPE_ALARM_STATIC		= 260;
	public static final int CONFIG_TYPE_ALARM_MACCOLLISION	= 261;/*<! MAC冲突相关 */
	public static final int CONFIG_TYPE_ALARM_OPERATION_OVERTIME	= 262;/*<! 操作超时报警 */
	public static final int CONFIG_TYPE_ALARM_END			= 263;
	
	public static final int CONFIG_TYPE_ALARM_CENTER_UP     = 120;  /* 中心报警上传，用于报警上传时的间隔时间设置*/
	
	public static final int CONFIG_TYPE_TIMESHEET = 125;// 时间表
	
	public static final int CONFIG_TYPE_EVENT = 124;    //事件//监控_事件录像//监控_事件抓图
	public static final int CONFIG_TYPE_RECORD_NEW = 123; //录像录像//事件录像
			
	public static final int CONFIG_TYPE_NTP = 19;   // NTP
	public static final int CONFIG_TYPE_AUTO_MT = 18;
	public static final int CONFIG_TYPE_LIMIT_BR = 20; /*< 设置<限制码流> */
	
	public static final int CONFIG_TYPE_WATERMAKE = 29;
	public static final int CONFIG_TYPE_VIDEO_MATRIX = 30;
	
	public static final int CONFIG_TYPE_MACHINE = 46;	/* 获取设备硬件信息 */
	public static final int CONFIG_TYPE_WEB_URL = 36;	/* 获取设备网页URL信息 */
	public static final int CONFIG_TYPE_COVER = 34;		/*显示遮挡*/
	public static final int CONFIG_TYPE_ETHERNET = 39;	/*以太网*/
	public static final int CONFIG_TYPE_WLAN							= 131;	/*<! 无线局域网配置 */
	public static final int CONFIG_TYPE_DNS = 40;			/*<! DNS配置*/
	public static final int CONFIG_TYPE_FTP_PRO = 37;		/*<! FTP 服务 */
	
	public static final int CONFIG_TYPE_STORSTATION		= 41;
	public static final int CONFIG_TYPE_DOWNLOAD_STRATEGY	= 42; /*< 多硬盘存储策略配置 */
	public static final int CONFIG_TYPE_WLAN_DEVICE = 135;  //无线设备列表
	
	/**
	 * 0x85 is 133, which sits between WLAN at 131 and WIRELESS_ADDR at 0x86 (134).
	 */
	public static final int CONFIG_TYPE_TRANSFER_STRATEGY = 0x85;           /*< 设备传输策略配置 */
	
	/**
	 * SP_ codes 1, 2, 3, 4 and 8 are not disjoint bits: 1 | 2 gives 3, the value of
	 * SP_NEW_RECORDPROTOCOL, so treat each as a distinct code rather than combining them with OR.
	 */
	public static final byte SP_USER_REUSABLE     =1;
	public static final byte SP_NEW_CHANNAME      =2;
	public static final byte SP_NEW_RECORDPROTOCOL=3;
	public static final byte SP_NEW_LOGPROTOCOL   =4;
	public static final byte SP_NEW_MULTIDDNSPRO=8;
	
	
	/**
	 * Method names in PascalCase, except METHOD_ANY, whose value is the all upper-case "ANY".
	 */
	public static final String METHOD_ENCODE 		= "Encode";
	public static final String METHOD_BLINDETECT 	= "BlindDetect";
	public static final String METHOD_MOTIONDETECT 	= "MotionDetect";
	public static final String METHOD_DDNS 	= "DDNS";
	public static final String METHOD_ALARM = "Alarm";
	public static final String METHOD_FLASHLIGHT = "FlashLight";
	public static final String METHOD_RECORD = "Record";
	public static final String METHOD_ANY 	  = "ANY";
		
	/**
	 * The DH_ alarm kinds use 1, 2, 3, 5 and 7, leaving 4 and 6 unassigned.
	 */
	public static final int DH_ALARMINPUT = 1;
	public static final int DH_ALARMOUTPUT = 2;
	public static final int DH_DECODER_ALARMOUT = 3;
	public static final int DH_WIRELESS_ALARMOUT = 5;	
	public static final int DH_ALARM_TRIGGER_MODE = 7;

}
