/*
 * Keeps at most one open output file, guarded by the object's lock so calls from different threads
 * do not interleave; openRecord starts a file, recordData appends to it and closeRecord ends it.
 */
package com.mm.android.avplaysdk;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the frames the native player hands over while recording (IRenderListener.onFrameData)
 * to a file.
 */
public class FileRecorder
{
    private FileOutputStream m_file = null;

    public synchronized boolean openRecord(String strFilePath)
    {
        // A second openRecord ends the earlier file instead of leaving its stream open.
        closeRecord();
        try
        {
            m_file = new FileOutputStream(strFilePath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            AVErrorCenter.put(AVPlaySDK.AVPLAY_FILE_ERROR);
            return false;
        }
        return true;
    }

    public synchronized boolean isRecording()
    {
        return m_file != null;
    }

    // false when the write fails (e.g. the card is full)
    public synchronized boolean recordData(byte[] data, int nOffset, int nLength)
    {
        if (m_file == null)
        {
            // Not recording is not a failure: the frame is skipped and true returned.
            return true;
        }
        try
        {
            m_file.write(data, nOffset, nLength);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public synchronized void closeRecord()
    {
        if (m_file != null)
        {
            try
            {
                m_file.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Cleared even when close fails, so isRecording turns false and a later openRecord
            // starts fresh.
            m_file = null;
        }
    }
}
