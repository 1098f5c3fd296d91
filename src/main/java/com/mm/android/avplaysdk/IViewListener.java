package com.mm.android.avplaysdk;

import android.view.SurfaceView;

public interface IViewListener
{
    // nWhat 1: the view could not get the memory for a frame and dropped the player
    void onViewMessage(int nWhat, SurfaceView view, int nArg);
}
