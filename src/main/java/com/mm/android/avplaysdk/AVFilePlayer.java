/*
 * Plays a stored file by binding a FileDataSource and a PlayGroup to this player inside the shared
 * EngineModel. play wires and registers the group, starts the source and engine, then defers to
 * the base class; stop unwinds those steps in reverse, and seeking clears native queues before
 * moving the source.
 */
package com.mm.android.avplaysdk;

import com.mm.android.avplaysdk.engine.EngineModel;
import com.mm.android.avplaysdk.engine.PlayGroup;
import com.mm.android.avplaysdk.indexer.FileDataSource;
import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

public class AVFilePlayer extends AVPlayer
{
    private FileDataSource m_fileDataSource;
    private PlayGroup m_playGroup;
    
    public AVFilePlayer(String strFileName)
    {
        super();
        m_fileDataSource = null;
        m_playGroup = null;
        m_fileDataSource = new FileDataSource(strFileName);
        m_playGroup = new PlayGroup();
    }
    
    @Override
    public void onListInfo(int nListSize)
    {
        // request more data once the play list runs low
        if(nListSize<=3)
        {
            EngineModel.instance().notifySendData(this);
        }
    }
    
    @Override
    public boolean play(IPlayView playView, IPlayListener playListener)
    {
        // The group needs its player and source set before the engine receives it.
        m_playGroup.setPlayer(this);
        m_playGroup.setDataSource(m_fileDataSource);
        EngineModel.instance().addPlayGroup(m_playGroup);
        
        m_fileDataSource.setPlayListener(playListener);
        m_fileDataSource.start();
        EngineModel.instance().start(ENGINE_MIN_THRESHOLD);

        return super.play(playView, playListener);
    }
    
    @Override
    public boolean stop()
    {
        // The source is stopped and loses its listener before the group leaves the engine, and is
        // destroyed last.
        m_fileDataSource.stop();
        m_fileDataSource.setPlayListener(null);
        EngineModel.instance().removePlayGroup(m_playGroup);
        
        m_fileDataSource.destroy();
        return super.stop();
    }
    
    @Override
    public void onPlayPosition(int nCurTime)
    {
        m_playListener.onPlayPosition(this, m_fileDataSource.getStartTime(), m_fileDataSource.getEndTime(), nCurTime);
    }
    
    @Override
    public boolean setPlayPos(int nPlayTime)
    {
        // Both native lists hold data from the old position, so they are emptied before the source
        // seeks.
        DHPlayer.clearPlayList(m_nativePlayer);
        DHPlayer.clearIndexList(m_fileDataSource.getIndexer().getIndexer());
        
        m_fileDataSource.setPlayPos(nPlayTime);
        
        return super.setPlayPos(nPlayTime);
    }
}
