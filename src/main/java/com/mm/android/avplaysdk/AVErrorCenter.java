package com.mm.android.avplaysdk;

/**
 * Last error of the play SDK, read back through AVPlaySDK.getLastError.
 */
public class AVErrorCenter
{
    /**
     * One value for the whole process: each put overwrites the previous error.
     */
    private static int m_nLastError = AVPlaySDK.AVPLAY_OK;

    public static void put(int nError)
    {
        m_nLastError = nError;
    }

    public static int get()
    {
        return m_nLastError;
    }
}
