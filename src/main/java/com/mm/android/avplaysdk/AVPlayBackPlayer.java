package com.mm.android.avplaysdk;

import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

import java.util.Arrays;

/**
 * Player of a recorded stream sent by the device faster than it plays: inputData returns false
 * once the native play list is full, and the listener is told how much play time the list still
 * holds each time the native reports its size, so the sender can pause and resume.
 */
public class AVPlayBackPlayer extends AVPlayer
{
    private AVPlaySDK.AV_FILE_HEADER m_fileHead;
    private IInputDataListener       m_inputDataListener;
    private int                      m_nFrameRate = 25;

    public AVPlayBackPlayer(AVPlaySDK.AV_FILE_HEADER fileHead, IInputDataListener inputDataListener)
    {
        m_fileHead = fileHead;
        m_inputDataListener = inputDataListener;
    }

    @Override
    public boolean open(int nDelayTime, boolean bPureAudio)
    {
        // a stream header, when given, goes in before any data
        if (!super.open(nDelayTime, bPureAudio))
        {
            return false;
        }
        if (m_fileHead != null)
        {
            inputData(m_fileHead.fileHeadBuf, m_fileHead.nOffset, m_fileHead.nHeadLen);
        }
        return true;
    }

    @Override
    public boolean inputData(byte[] streamData, int nOffset, int nDataLen)
    {
        if (0L == m_nativePlayer)
        {
            return false;
        }
        // false: the data is kept, but the play list is full
        return DHPlayer.inputStream(m_nativePlayer, Arrays.copyOfRange(streamData, nOffset, nOffset + nDataLen), nDataLen, 0);
    }

    @Override
    public void onVideoInfo(int nInfoType, int nFrameRate, int nWidth, int nHeight, int nTime)
    {
        if (0 == nInfoType && 0 != nFrameRate)
        {
            m_nFrameRate = nFrameRate;
        }
        super.onVideoInfo(nInfoType, nFrameRate, nWidth, nHeight, nTime);
    }

    @Override
    public void onListInfo(int nListSize)
    {
        // frames left in the play list, as milliseconds of play
        m_inputDataListener.notifyInputData(nListSize * 1000 / m_nFrameRate);
    }
}
