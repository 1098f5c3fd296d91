/*
 * Login output record: device model, IP and analog channel counts, protocol version, serial type,
 * error code, output channels, video standard, plus two boolean flags; it has no behaviour of its
 * own.
 */
package com.mm.android.avnetsdk.param;

public class AV_OUT_Login
{
	public String       strDeviceType; 			/* 设备型号 */
	public int           nDigitalChnNum; 		/* IP通道数*/
	public int           nAnalogChnNum; 		/* 模拟通道数 */
	public int           nProtocolVersion; 		/* 协议版本号*/
	public AV_Device_SerialType  emDeviceSerial;/* 设备序列号类型*/
	public AV_Login_ErrorCode emErrorCode;		/* 登录错误码 */
	public int           nChannelCount;			/* 当前设备视频输出通道数 */
	public int           nVideoStandard;  		/* 设备支持的视频制式*/
	
	public boolean	abDigitalChnNum;	
	public boolean abAnalogChnNum;	
}
