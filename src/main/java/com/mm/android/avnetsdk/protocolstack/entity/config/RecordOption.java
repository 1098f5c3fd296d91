package com.mm.android.avnetsdk.protocolstack.entity.config;

public class RecordOption {
	//开启状态, TRUE表示开启
	public int preRecord = 0;
	 //开启状态, TRUE表示开启
	public boolean redundancy = false;
	//开启状态, TRUE表示开启
	public boolean snapShot = false;
	//0-main,1-extra1,2-extra2,3-extra3
	public int stream = 0;
	//录像时间段
	public TimeSection[][] stuTimeSect = new TimeSection[7][6];
}
