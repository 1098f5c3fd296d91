/*
 * One motion-detect table: enable flag, level, grid rows and columns, region masks and the linked
 * actions.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class MotionDetectOption {
	public boolean enable;
	public int level;
	public int row;
	public int col;
	public long[] region;   //每行一个位掩码
	public EventHandler eventHandler;
}
