/*
 * Holds one channel's encoding capabilities: lists of supported audio, video, resolution and
 * profile names, plus bit-rate, frame-rate and buffer limits.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

import java.util.ArrayList;
import java.util.List;

public class EncodeCapOption {
	public String Channle;
	/**
	 * The four lists start empty rather than null, so callers can add to or iterate them at once.
	 */
	public List<String> AudioCompressionTypes = new ArrayList<String>();//音频类型
	public List<String> VideoCompressionTypes  = new ArrayList<String>();//视频类型
	public List<String> VideoResolutionTypes = new ArrayList<String>();//分辨率
	public List<String> H264Profile = new ArrayList<String>();//编码的类型 mainConcept Base

	public int BitRateMin;//码流最小值
	public int BitRateMax;//码流最大值
	public int FPSMax;  //最大帧率
	public int MaxBufferTime;
	public int MaxROICount;	 //感兴趣的区域个数 
	public int AudioMaxBufferTime;
}
