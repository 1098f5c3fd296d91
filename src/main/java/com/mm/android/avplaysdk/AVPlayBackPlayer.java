package com.mm.android.avplaysdk;

/**
 * Player of a recorded stream sent by the device faster than it plays: inputData returns false
 * once the native play list is full, and the listener is told how much play time the list still
 * holds each time the native reports its size, so the sender can pause and resume.
 */
public class AVPlayBackPlayer extends AVRealTimePlayer
{
    private IInputDataListener       m_inputDataListener;
    /**
     * Used until the native reports a rate; also keeps the division in onListInfo off zero.
     */
    private int                      m_nFrameRate = 25;

    public AVPlayBackPlayer(AVPlaySDK.AV_FILE_HEADER fileHead, IInputDataListener inputDataListener)
    {
        super(fileHead);
        m_inputDataListener = inputDataListener;
    }

    @Override
    public void onVideoInfo(int nInfoType, int nFrameRate, int nWidth, int nHeight, int nTime)
    {
        // Only a nonzero rate is kept, so m_nFrameRate never becomes 0.
        if (INFO_TYPE_FRAME_UPDATE == nInfoType && 0 != nFrameRate)
        {
            m_nFrameRate = nFrameRate;
        }
        super.onVideoInfo(nInfoType, nFrameRate, nWidth, nHeight, nTime);
    }

    /**
     * Example: 50 frames in the list at 25 fps report 2000 ms.
     */
    @Override
    public void onListInfo(int nListSize)
    {
        // frames left in the play list, as milliseconds of play
        m_inputDataListener.notifyInputData(nListSize * 1000 / m_nFrameRate);
    }
}
