package com.mm.android.avnetsdk.param;

/** One recorded file found on the device. */
public class RecordFileInfo {
	/**
	 * Both times start as all-zero AV_Time objects, so they are never null.
	 */
	public AV_Time startTime = new AV_Time();
	public AV_Time endTime = new AV_Time();
	public byte nDriveNo;
	public byte HInt;
	public byte RecType;
	public int nStartCluster;
	public int nAudioOrVideo;		/* 0 picture, 16 video */
	public int nCardNo;
	public int alarm;
	public int nFileSize;
	public int ImportantRecID;
	public boolean bDownloadFinished;
}
