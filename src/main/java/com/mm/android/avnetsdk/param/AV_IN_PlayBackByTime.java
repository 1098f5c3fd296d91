package com.mm.android.avnetsdk.param;

import com.mm.android.avplaysdk.IPlayView;

public class AV_IN_PlayBackByTime {
	public int nChannelID;			/* 255 all channels */
	/**
	 * These are plain calendar fields with no time zone. ProtocolDefine.getSeconds reads such
	 * fields as UTC.
	 */
	public AV_Time stuStartTime;
	public AV_Time stuEndTime;
	public int nRecordType;			/* 9 pictures */
	public int nSubType;
	public IPlayView playView;
	/** Directory the files are saved in (with a trailing '/'); null plays only. */
	public String FilePath;
	public boolean bOneFile;
	public boolean bAutoDown;
	/** An Integer is taken as the window index. */
	public Object pUserParam;
	public IAV_DataListener dataListener;
	public IAV_PlayerEventListener playerEventListener;
	public IAV_DownLoadListener downLoadListener;
	public IAV_NetWorkListener netWorkListener;
}
