package com.mm.android.audiorecord;

/**
 * The audio starts 8 bytes after nOffset.
 */
public interface IVoiceIntercomListener
{
    // one talk frame: 8 byte head and the encoded audio
    void onVoiceData(byte[] voiceData, int nOffset, int nDataLength);
}
