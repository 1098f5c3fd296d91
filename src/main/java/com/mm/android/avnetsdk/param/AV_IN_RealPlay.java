package com.mm.android.avnetsdk.param;

import com.mm.android.avplaysdk.IPlayView;

public class AV_IN_RealPlay {
	/**
	 * Sent as is by MediaRequest and ForceIframeRequest; the download requests add 1.
	 */
	public int nChannelID;			/* 0-based */
	public int nSubType;			/* 0 main stream, 1 sub stream */
	/** Decodes and shows the stream; without a view the packets go to dataListener. */
	public IPlayView playView;
	public IAV_DataListener dataListener;
	public Object objUserParam;
	public IAV_PlayerEventListener playerEventListener;
	public IAV_NetWorkListener netWorkListener;
}
