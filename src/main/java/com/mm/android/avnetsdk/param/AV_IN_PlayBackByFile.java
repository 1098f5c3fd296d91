/*
 * Names the file to play, the view to draw on and the listener for player events.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avplaysdk.IPlayView;

public class AV_IN_PlayBackByFile {
	public String FilePath;
	public IPlayView playView;
	public IAV_PlayerEventListener playerEventListener;
}
