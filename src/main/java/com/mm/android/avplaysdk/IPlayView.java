package com.mm.android.avplaysdk;

/**
 * A view the player renders into: AVPlayer calls render() once per frame from its timer.
 */
public interface IPlayView
{
    boolean init(IViewListener viewListener);

    void uninit();

    void setPlayer(AVPlayer avPlayer);

    boolean start();

    boolean stop();

    /**
     * Called once per frame from the player's timer, not from the UI.
     */
    void render();

    boolean snapPicture(String strFileName, int nQuality);

    void enableRender(boolean bRender);

    boolean getEnableRender();

    void setFrameMode(boolean bFrame);
}
