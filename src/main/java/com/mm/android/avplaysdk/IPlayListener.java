/*
 * Callbacks from a player to the app about picture, position and stream.
 */
package com.mm.android.avplaysdk;

public interface IPlayListener
{
    int onSolutionChanged(IPlayHandle hPlayHandle, int nWidth, int nHeight);

    int onPlayStatus(PlayEvent playEvent);

    int onPlayPosition(IPlayHandle hPlayHandle, int nStartTime, int nEndTime, int nCurTime);

    int onLostFrame(IPlayHandle hPlayHandle);

    /**
     * FileDataSource calls this with a null handle.
     */
    int onNotSupportStream(IPlayHandle hPlayHandle);
}
