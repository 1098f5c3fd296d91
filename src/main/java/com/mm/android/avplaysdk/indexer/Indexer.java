package com.mm.android.avplaysdk.indexer;

import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

/**
 * A native index builder: it cuts the data put into it into frames, which the engine sends on to
 * a player (DHPlayer.sendData).
 */
public class Indexer
{
    private long m_hIndexer;

    public Indexer(int nType, String strPath)
    {
        m_hIndexer = DHPlayer.createIndexBuilder(nType, strPath);
    }

    public long getIndexer()
    {
        return m_hIndexer;
    }

    public void destroy()
    {
        // The handle is zeroed after freeing, so a second destroy does nothing and getIndexer
        // returns 0.
        if (0L != m_hIndexer)
        {
            DHPlayer.destroyIndexBuilder(m_hIndexer);
            m_hIndexer = 0L;
        }
    }
}
