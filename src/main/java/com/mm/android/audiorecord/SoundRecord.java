/*
 * startAudioRecord opens the microphone, checks that the recorder has initialised and is
 * recording, then starts a reader thread. stopAudioRecord clears the flag, stops the recorder and
 * joins the thread before releasing it. One instance runs one capture at a time, always mono, at
 * 8000 or 16000 Hz.
 */
package com.mm.android.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.mm.android.avplaysdk.AVPlaySDK;

/**
 * Captures the microphone with an AudioRecord on a thread of its own; each block read (half the
 * buffer) goes to the listener at offset 0. Return codes: 0 ok, -1 failed.
 */
public class SoundRecord
{
    private IAudioRecordListener m_listener;
    private AudioRecord          m_audioRecord = null;
    private Thread               m_thread      = null;
    /**
     * Volatile because the reader thread polls it while stopAudioRecord clears it from the
     * caller's thread.
     */
    private volatile boolean     m_bRecording  = false;

    public SoundRecord(IAudioRecordListener listener)
    {
        m_listener = listener;
    }

    public int getMinBufferSize(AVPlaySDK.SAMPLE_PERSEC eSamplePerSec, AVPlaySDK.BIT_PERSAMPLE eBitPerSample, AVPlaySDK.CHANNEL eChannel)
    {
        return AudioRecord.getMinBufferSize(getSampleRate(eSamplePerSec), AudioFormat.CHANNEL_IN_MONO, getEncoding(eBitPerSample));
    }

    public int startAudioRecord(AVPlaySDK.SAMPLE_PERSEC eSamplePerSec, AVPlaySDK.BIT_PERSAMPLE eBitPerSample, AVPlaySDK.CHANNEL eChannel, int nBufSize)
    {
        // While a recorder is held, a second start fails until stopAudioRecord runs, even after
        // the reader thread has ended on a read error.
        if (m_audioRecord != null)
        {
            return -1;
        }
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, getSampleRate(eSamplePerSec),
                AudioFormat.CHANNEL_IN_MONO, getEncoding(eBitPerSample), nBufSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED)
        {
            // Each failure path releases the recorder before returning, so nothing stays open when
            // -1 comes back.
            record.release();
            return -1;
        }
        record.startRecording();
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
        {
            record.release();
            return -1;
        }

        // For example, nBufSize 1280 gives 640-byte reads, which is 320 samples of 16-bit audio.
        final byte[] buf = new byte[nBufSize / 2];
        m_audioRecord = record;
        m_bRecording = true;
        m_thread = new Thread("SoundRecord")
        {
            @Override
            public void run()
            {
                while (m_bRecording)
                {
                    int nRead = record.read(buf, 0, buf.length);
                    // A negative count is an AudioRecord error and ends the thread; a count of
                    // zero just loops.
                    if (nRead < 0)
                    {
                        break;
                    }
                    if (nRead > 0)
                    {
                        // The same buffer is reused for every read, so a listener must copy or
                        // consume the bytes before it returns.
                        m_listener.onAudioRecord(buf, 0, nRead);
                    }
                }
            }
        };
        m_thread.start();
        return 0;
    }

    public int stopAudioRecord()
    {
        if (m_audioRecord == null)
        {
            return -1;
        }
        m_bRecording = false;
        // The cleared flag and stop end the loop, and join waits for it, so release never runs
        // while the thread still reads.
        m_audioRecord.stop();
        try
        {
            m_thread.join();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        m_audioRecord.release();
        m_audioRecord = null;
        m_thread = null;
        return 0;
    }

    private static int getSampleRate(AVPlaySDK.SAMPLE_PERSEC eSamplePerSec)
    {
        // Only SAMPLE_PERSEC_16000 gives 16000 Hz; every other rate falls back to 8000.
        return (eSamplePerSec == AVPlaySDK.SAMPLE_PERSEC.SAMPLE_PERSEC_16000) ? 16000 : 8000;
    }

    private static int getEncoding(AVPlaySDK.BIT_PERSAMPLE eBitPerSample)
    {
        return (eBitPerSample == AVPlaySDK.BIT_PERSAMPLE.BIT_PERSAMPLE_8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
    }
}
