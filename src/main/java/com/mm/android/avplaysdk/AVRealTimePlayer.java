package com.mm.android.avplaysdk;

import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

import java.util.Arrays;

/**
 * Player of a live stream: every packet goes straight into the native player's stream parser.
 */
public class AVRealTimePlayer extends AVPlayer
{
    /**
     * May be null; then open feeds no header.
     */
    private AVPlaySDK.AV_FILE_HEADER m_fileHead;

    public AVRealTimePlayer(AVPlaySDK.AV_FILE_HEADER fileHead)
    {
        m_fileHead = fileHead;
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
            // Goes through inputData, so the header follows the same copy and refusal rules as the
            // data.
            inputData(m_fileHead.fileHeadBuf, m_fileHead.nOffset, m_fileHead.nHeadLen);
        }
        return true;
    }

    @Override
    public boolean inputData(byte[] streamData, int nOffset, int nDataLen)
    {
        // A zero handle means there is no native player, so the data is refused.
        if (0L == m_nativePlayer)
        {
            return false;
        }
        // the native takes no offset; time stamp 0: the stream carries its own; false: the data
        // is kept, but the play list is full
        return DHPlayer.inputStream(m_nativePlayer, Arrays.copyOfRange(streamData, nOffset, nOffset + nDataLen), nDataLen, 0);
    }
}
