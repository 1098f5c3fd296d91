/*
 * Status flags passed to IPlayListener.onPlayStatus, false until set.
 */
package com.mm.android.avplaysdk;

public class PlayEvent
{
    public boolean NotSupportAudioFormat = false;   // 不支持的音频格式
    public boolean SDCardFull            = false;   // 录像写文件失败
}
