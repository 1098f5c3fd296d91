package com.mm.android.avplaysdk.render;

/**
 * Callbacks the native player sends to the listener given to DHPlayer.setRenderListener.
 */
public interface IRenderListener {
    /**
     * Values for an info type; none of the methods below takes such a parameter.
     */
    int INFO_TYPE_FRAME_UPDATE      = 0;        // 解帧更新
    int INFO_TYPE_TIME_UPDATE       = 1;        // 播放位置更新
    int INFO_TYPE_NOT_SUPPORT_VIDEO_FORMAT = 2; // 不支持的视频格式

    void onVideoInfo(int nFrameRate, int nWidth, int nHeight, int nFrameRateType, int nCodecType);
    void onAudioInfo(int nBitsPerSample, int nChannels, int nSampleRate);
    void onFrameData(byte[] buffer, int codecType, int length);
    void onAudioData(byte[] buffer, int length, int channel);
    void onListInfo(int listSize);
    void onLostFrame();
    void onPlayPosition(int nPlayOffset);
}
