package com.mm.android.avplaysdk.indexer;

import com.mm.android.avplaysdk.AVErrorCenter;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a local record file into an index builder. The engine sends the indexed frames to the
 * player and tells this source how much play time the index still holds; the file is read on
 * while that is 1000 ms or less.
 */
public class FileDataSource
{
    /**
     * Bytes read per readData call; the buffer is reused for every read.
     */
    private static final int READ_SIZE       = 64 * 1024;
    /**
     * Below or at this many ms of play time left in the index, another chunk is read.
     */
    private static final int MIN_REMAIN_TIME = 1000;

    private String           m_strFileName;
    private Indexer          m_indexer;
    private RandomAccessFile m_file         = null;
    private IPlayListener    m_playListener = null;
    private int              m_nStartTime   = 0;    // 文件开始时间(秒)
    private int              m_nEndTime     = 0;    // 文件结束时间(秒)
    private boolean          m_bRunning     = false;
    private byte[]           m_readBuf      = new byte[READ_SIZE];

    public FileDataSource(String strFileName)
    {
        m_strFileName = strFileName;
        m_indexer = new Indexer(DHPlayer.INDEX_TYPE_PLAYFILE, strFileName);
    }

    public void setPlayListener(IPlayListener playListener)
    {
        m_playListener = playListener;
    }

    public synchronized void start()
    {
        // Filled by the native as [0] start time and [1] end time.
        int[] fileInfo = new int[2];
        try
        {
            m_file = new RandomAccessFile(m_strFileName, "r");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // fileInfo: start and end time of the file
        if (m_file == null || !DHPlayer.getFileInfo(m_indexer.getIndexer(), m_strFileName, fileInfo))
        {
            // m_bRunning stays false, so later seeks and low-time reports do nothing.
            AVErrorCenter.put(AVPlaySDK.AVPLAY_FILE_ERROR);
            if (m_playListener != null)
            {
                m_playListener.onNotSupportStream(null);
            }
            return;
        }
        m_nStartTime = fileInfo[0];
        m_nEndTime = fileInfo[1];
        m_bRunning = true;
        // Only the first chunk is read here; the next ones follow low-time reports from the
        // engine.
        readData();
    }

    public synchronized void stop()
    {
        m_bRunning = false;
    }

    /**
     * Also frees the native index builder. A second call does nothing.
     */
    public synchronized void destroy()
    {
        m_bRunning = false;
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
            m_file = null;
        }
        m_indexer.destroy();
    }

    public int getStartTime()
    {
        return m_nStartTime;
    }

    public int getEndTime()
    {
        return m_nEndTime;
    }

    public Indexer getIndexer()
    {
        return m_indexer;
    }

    /**
     * nPlayTime in seconds like the start and end times; the file holds no index to look it up
     * in, so the read position is taken in proportion to the file's time span.
     */
    public synchronized void setPlayPos(int nPlayTime)
    {
        // Returns when the source is not started, or when there is no time span, which would
        // divide by zero.
        if (!m_bRunning || m_nEndTime <= m_nStartTime)
        {
            return;
        }
        // Example: start 100, end 400, nPlayTime 250 gives nTime 150. A 3,000,000-byte file then
        // seeks to 1,500,000; length() is a long, so the product does not overflow.
        int nTime = Math.max(0, Math.min(nPlayTime - m_nStartTime, m_nEndTime - m_nStartTime));
        try
        {
            m_file.seek(m_file.length() * nTime / (m_nEndTime - m_nStartTime));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        // Reads from the new position at once instead of waiting for a low-time report.
        readData();
    }

    public synchronized void notifyInputData(int nRemainTime)
    {
        // Example: 800 ms left reads more; 1500 ms left waits for a later report.
        if (m_bRunning && nRemainTime <= MIN_REMAIN_TIME)
        {
            readData();
        }
    }

    /**
     * Callers hold the object's lock, and each caller has either just opened m_file or checked
     * m_bRunning. At end of file read returns -1, nothing is fed, and playback drains what the
     * index holds.
     */
    private void readData()
    {
        int nRead;
        try
        {
            nRead = m_file.read(m_readBuf);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }
        if (nRead > 0)
        {
            // Only the first nRead bytes are valid; the rest are left over from an earlier read.
            DHPlayer.inputData(m_indexer.getIndexer(), m_readBuf, nRead, 0);
        }
    }
}
