package com.mm.android.avplaysdk;

/**
 * AVPlayBackPlayer calls this each time the native player reports its play list size.
 */
public interface IInputDataListener
{
    // nRemainTime: milliseconds of data the player still holds
    void notifyInputData(int nRemainTime);
}
