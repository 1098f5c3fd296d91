/*
 * Plain holder pairing a player with the FileDataSource that feeds it; both start null, and the
 * setters replace them without closing or destroying the old ones.
 */
package com.mm.android.avplaysdk.engine;

import com.mm.android.avplaysdk.AVPlayer;
import com.mm.android.avplaysdk.indexer.FileDataSource;

/**
 * A player and the data source the engine sends its data from.
 */
public class PlayGroup
{
    private AVPlayer       m_player     = null;
    private FileDataSource m_dataSource = null;

    public void setPlayer(AVPlayer player)
    {
        m_player = player;
    }

    public AVPlayer getPlayer()
    {
        return m_player;
    }

    public void setDataSource(FileDataSource dataSource)
    {
        m_dataSource = dataSource;
    }

    public FileDataSource getDataSource()
    {
        return m_dataSource;
    }
}
