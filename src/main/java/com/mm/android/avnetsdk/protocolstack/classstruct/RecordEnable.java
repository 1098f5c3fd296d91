/*
 * Record-query capability: the value 1 means the new record search protocol can be used.
 */
package com.mm.android.avnetsdk.protocolstack.classstruct;

/**
 * 录像查询能力(系统信息查询 25)
 */
public class RecordEnable {
	public int isSupportNewA5Query;   /* 1:支持新的录像查询协议 */
}
