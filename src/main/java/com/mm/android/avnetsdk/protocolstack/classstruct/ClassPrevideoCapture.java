package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * 前端采集能力(系统信息查询 0x20)
 */
public class ClassPrevideoCapture {
	public int iCifCaps;     /* 分辨率 */
	public int iFrameCaps;   /* 该分辨率下的最大帧率 */
}
