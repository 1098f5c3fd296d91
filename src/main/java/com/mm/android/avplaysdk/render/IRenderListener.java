/*
 * Callbacks for video and audio format info, raw frame and audio data, list size, lost frames and
 * play position; DHPlayer.setRenderListener hands an implementation to native code.
 */
package com.mm.android.avplaysdk.render;

public interface IRenderListener {
    /**
     * Values of onVideoInfo's nInfoType.
     */
    int INFO_TYPE_FRAME_UPDATE      = 0;        // 解帧更新
    int INFO_TYPE_TIME_UPDATE       = 1;        // 播放位置更新
    int INFO_TYPE_NOT_SUPPORT_VIDEO_FORMAT = 2; // 不支持的视频格式

    void onVideoInfo(int nInfoType, int nFrameRate, int nWidth, int nHeight, int nTime);
    void onAudioInfo(int nChannels, int nBitsPerSample, int nSampleRate);
    void onFrameData(byte[] buffer, int offset, int length);
    void onAudioData(byte[] buffer, int offset, int length);
    void onListInfo(int listSize);
    void onLostFrame();
    void onPlayPosition(int nPlayOffset);
}
