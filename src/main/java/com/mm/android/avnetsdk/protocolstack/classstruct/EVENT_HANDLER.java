/*
 * Binary form of an alarm's linked actions. In each dw* mask, bit i stands for channel i, so
 * dwRecord 0x5 selects channels 0 and 2.
 */
package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * 报警联动参数。通道掩码按位表示，第i位对应通道i。
 */
public class EVENT_HANDLER {
	/**
	 * Fixed channel count of the binary layout; it sets the number of PtzLink slots.
	 */
	private static final int N_SYS_CH = 16;

	public int bRecordEn;
	public int dwRecord;          /* 录像通道掩码 */
	public int iRecordLatch;
	public int bTourEn;
	public int dwTour;            /* 轮巡通道掩码 */
	public int bSnapEn;
	public int dwSnapShot;        /* 抓图通道掩码 */
	public int bAlarmOutEn;
	public int dwAlarmOut;        /* 报警输出掩码 */
	public int iAOLatch;
	public int bPtzEn;
	/**
	 * One PTZ link per channel slot, 16 in all.
	 */
	public PTZ_LINK[] PtzLink = new PTZ_LINK[N_SYS_CH];
	public int bTip;
	public int bMail;
	public int bMessage;
	public int bBeep;
	public int bVoice;
	public int bFtp;
	public int dwWorkSheet;
	public int bMatrixEn;
	public int dwMatrix;
	public int bLog;
	public int iEventLatch;
	public int bMessagetoNet;
	public int wiAlarmOut;
	public byte bMMSEn;
	public byte SnapshotPeriod;
	public byte SnapshotTimes;
	public int email_type;        /* 0:录像 1:图片 */
	public byte email_max_length;
	public byte email_max_time;
	public byte dReserved2;
	public byte[] dReserved = new byte[13];

	/**
	 * Fills every PtzLink slot so that readers never meet null.
	 */
	public EVENT_HANDLER() {
		for (int i = 0; i < N_SYS_CH; i++) {
			PtzLink[i] = new PTZ_LINK();
		}
	}
}
