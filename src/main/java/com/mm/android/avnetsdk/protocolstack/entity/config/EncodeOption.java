package com.mm.android.avnetsdk.protocolstack.entity.config;

import java.util.ArrayList;
import java.util.List;

public class EncodeOption {
	public boolean VideoEnable;//预览使能
	public boolean AudioEnable;//录像时是否录制音频
	public int VideoBitRate;   //视频码流
	public String VideoBitRateControl; //是否变码流
	public String VideoCompression;  //编码格式mpeg/h264/h265
	public int VideoSize;   //视频分辨率
	/**
	 * The resolution in pixels, from the JSON's "Width" and "Height" or from the binary
	 * resolution code through ResolutionTransform; VideoSize, the JSON's "Size", is kept apart.
	 */
	public int VideoWidth;
	public int VideoHeight;
	public String VideoCustomResolutionName;
	public int VideoFPS;     //视频帧率
	public int VideoQuality;   //视频质量
	public int VideoQualityRange;  //视频质量区间
	public int VideoGOP;            //gop
	public String VideoPack;
	public String VideoProfile;      //编码的类型 mainConcept Base 
	public String AudioCompression;  //音频编码格式mp3/aac/g711
	public int AudioFrequency;       //音频采样率 (Hz)
	public String AudioPack;
	public int AudioDepth;
	public int AudioPacketPeriod;  // 音频打包周期(ms)
	public int AudioMode;  
	public Rect Region;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<Integer> Channels = new ArrayList<Integer>();
}
