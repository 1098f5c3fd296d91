package com.mm.android.audiorecord;

/**
 * Called on SoundRecord's thread; the buffer is reused by the next read, so copy what you keep.
 */
public interface IAudioRecordListener
{
    // PCM captured by SoundRecord
    void onAudioRecord(byte[] audioBuf, int nOffset, int nLength);
}
