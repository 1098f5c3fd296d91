/*
 * Declares the Java side of the native "SimplePlayer" library as static native methods, with no
 * Java state of its own. Engines, players and index builders are plain long handles, returned by
 * the create methods and passed back into the rest. Because they are all longs, the compiler
 * cannot catch an engine handle passed where a player handle is expected. The int constants are
 * named codes for parse modes, index types, init results and send-data results.
 */
package com.mm.android.avplaysdk.nativeplayer;

import com.mm.android.avplaysdk.indexer.IIndexListener;
import com.mm.android.avplaysdk.render.IRenderListener;

public class DHPlayer {
    public static final int SEND_DATA_NO_ERROR = 0;
    public static final int SEND_DATA_NO_MORE_DATA = 1;
    public static final int SEND_DATA_LIST_FULL = 2;
    public static final int INIT_ERR_OK = 0;
    public static final int INIT_ERR_DECODER = -1;
    public static final int INIT_ERR_PLAYBACK = -2;
    public static final int PARSE_MODE_STREAM = 0;
    public static final int PARSE_MODE_FILE = 1;

    public static final int INDEX_TYPE_PLAYBACK = 0;
    public static final int INDEX_TYPE_PLAYFILE = 1;

    public static native void setScaleImage(long player, boolean bScale);

    public static native int startup(String configFilePath);

    public static native boolean cleanup();

    public static native long createEngine(long SDL_Window);

    public static native boolean destroyEngine(long Engine);

    public static native long createPlayer(int nParseMode, int nBufferMode, boolean bCache);

    public static native boolean destroyPlayer(long player);

    public static native boolean stop(long player);

    public static native int sendData(long engine, long indexer, long player, long timeStamp);

    public static native boolean inputStream(long player, byte[] pData, int nLen, int timeStamp);

    public static native int inputData(long player, byte[] pData, int nLen, int timeStamp);

    public static native int getFrameListSize(long player);

    public static native boolean clearPlayList(long player);

    public static native boolean getFileInfo(long player, String fileName, int[] fileInfo);

    /**
     * BasicSurfaceView fills nWidthHeight and mRgbSource through this call and reads the result
     * three ways: positive means RGB bytes are ready to draw; negative means the buffer is too
     * small, so it reallocates width*height*4 bytes from nWidthHeight; zero means it redraws the
     * last bitmap.
     */
    public static native int decodeOneVideoFrame(long player, byte[] mRgbSource, int[] nWidthHeight, boolean bRender);

    public static native boolean playSound(long player);

    public static native boolean stopSound(long player);

    public static native boolean snapPicture(long player, String filePathName, int quality);

    public static native void startRecord(long player);

    public static native void stopRecord(long player);

    public static native boolean setRenderListener(long player, IRenderListener listener);

    public static native void surfaceCreated(long evt);

    public static native void surfaceChanged(long player, int width, int height);

    public static native boolean play(long player, long hWnd);

    public static native long createIndexBuilder(int nType,String tmpPath);
    
    public static native boolean destroyIndexBuilder(long handle);
    
    public static native boolean clearIndexList(long handle);
    
    public static native boolean setIndexListener(long handle, IIndexListener listener);
    
    public static native int getIndexRemainTime(long handle);
    
    public static native boolean renderOneFrame(long player, boolean bRender);
    
    public static native int resetPlayer(long player);

    static {
        // Runs once, when the class is first initialised, so the library is loaded before any
        // native method here can be called; without it every call would throw
        // UnsatisfiedLinkError.
        System.loadLibrary("SimplePlayer");
    }
}
