/*
 * playSound opens a streaming track for the given format, inputData writes PCM to it and stopSound
 * releases it, all under one lock; the volume is kept across tracks, so a track opened later
 * starts at it.
 */
package com.mm.android.avplaysdk.render;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the PCM the native player decodes (IRenderListener.onAudioData) through an AudioTrack.
 * Volume is 0..100, applied to the track.
 */
public class AudioRender
{
    private AudioTrack m_audioTrack = null;
    private short      m_nVolume    = 100;

    public synchronized boolean playSound(int nChannels, int nBitsPerSample, int nSamplesPerSec)
    {
        // Any channel count other than 2 plays as mono, and any sample size other than 8 bits as
        // 16-bit.
        int nChannelMask = (nChannels == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int nEncoding = (nBitsPerSample == 8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int nBufSize = AudioTrack.getMinBufferSize(nSamplesPerSec, nChannelMask, nEncoding);
        // AudioTrack returns a non-positive size for a format it cannot play, so no track is made.
        if (nBufSize <= 0)
        {
            return false;
        }

        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, nSamplesPerSec, nChannelMask, nEncoding,
                nBufSize * 2, AudioTrack.MODE_STREAM);
        // A track that failed to initialize is still released to free its native resources.
        if (track.getState() != AudioTrack.STATE_INITIALIZED)
        {
            track.release();
            return false;
        }
        // 100 maps to full gain 1.0, 50 to 0.5.
        track.setVolume(m_nVolume / 100.0f);
        track.play();
        m_audioTrack = track;
        return true;
    }

    public synchronized boolean stopSound()
    {
        if (m_audioTrack == null)
        {
            return false;
        }
        m_audioTrack.stop();
        m_audioTrack.release();
        m_audioTrack = null;
        return true;
    }

    public synchronized int inputData(byte[] pcmData, int nOffset, int nLength)
    {
        // -1 means no track is open; otherwise this is write's count of bytes taken or its
        // negative error code.
        return (m_audioTrack == null) ? -1 : m_audioTrack.write(pcmData, nOffset, nLength);
    }

    public short getVolume()
    {
        return m_nVolume;
    }

    public synchronized boolean setVolume(short nVolume)
    {
        m_nVolume = nVolume;
        // With no track the volume is only stored and true returned; playSound applies it later.
        return (m_audioTrack == null) || (m_audioTrack.setVolume(nVolume / 100.0f) == AudioTrack.SUCCESS);
    }
}
