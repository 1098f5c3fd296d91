package com.mm.android.avnetsdk.param;

public class AV_IN_Talk {
	/**
	 * AudioTalkDataRequest and AudioTalkDataSend keep only the low 8 bits of a channel.
	 */
	public int nChannelID;
	public int nEncodeType;			/* 1 PCM16, 2 G711A, 4 G711U */
	public int nBitsPerSample;
	public int nSamplesPerSecond;
	/** Receives the device's audio; without it the audio is played. */
	public IAV_DataListener dataListener;
	public Object pUserParam;
	public IAV_PlayerEventListener playerEventListener;
	public IAV_NetWorkListener netWorkListener;
}
