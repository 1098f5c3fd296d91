/*
 * One found record file, filled from the search reply body; the start and end times are stored
 * field by field.
 */
package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * 录像查询结果中的一个文件
 */
public class DIRINFO2 {
	public int nSYear, nSMonth, nSDay, nSHour, nSMin, nSSec;   /* 开始时间 */
	public int nEYear, nEMonth, nEDay, nEHour, nEMin, nESec;   /* 结束时间 */
	public int nFileSize;
	public int nStartCluster;
	public byte nDriveNo;
	public byte HInt;
	public byte RecType;
	public int nAudioOrVideo;   /* 0:图片 */
	public int nCardNo;
	public int alarm;
	public int ImportantRecID;
}
