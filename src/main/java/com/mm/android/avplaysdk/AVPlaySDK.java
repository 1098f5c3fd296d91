/*
 * Static entry point that checks arguments, casts opaque play handles back to AVPlayer and
 * forwards the call, recording failures in AVErrorCenter so getLastError can report them after a
 * false or null result. A handle comes from openStream or openFile, is passed to play, stop, seek,
 * audio, record and snapshot calls, and is released with closeStream or closeFile. Voice intercom
 * calls take no handle and go to the VoiceIntercom singleton instead. Several calls ignore a null
 * handle silently and record no error.
 */
package com.mm.android.avplaysdk;

import com.mm.android.audiorecord.IVoiceIntercomListener;
import com.mm.android.audiorecord.VoiceIntercom;

public class AVPlaySDK 
{
    /**
     * Result codes kept in AVErrorCenter: zero means success, each negative value names one
     * failure kind.
     */
    public static final int         AVPLAY_OK                       = 0;
    public static final int         AVPLAY_ERROR                    = -1;
    public static final int         AVPLAY_SYSTEM_ERROR             = -2;
    public static final int         AVPLAY_INVALID_HANDLE           = -3;
    public static final int         AVPLAY_ILLEGAL_PARAM            = -4;
    public static final int         AVPLAY_RESOLUTION_UNSUPPORT     = -5;
    public static final int         AVPLAY_STREAM_UNSUPPORT         = -6;
    public static final int         AVPLAY_FILE_ERROR               = -7;
    public static final int         AVPLAY_NO_SDCARD                = -8;
    public static final int         AVPLAY_SNAP_FAILED              = -9;
    
    public static final int         AVPLAY_DECODER_INIT_FAILED      = -10;    
    public static final int         AVPLAY_PLAYBACK_INIT_FAILED     = -11;
    
    /**
     * Values for the nType argument of openStream; getAVPlayer maps each to a player class.
     */
    public static final int         AV_STREAM_MODE_REAL_TIME        = 0;
    public static final int         AV_STREAM_MODE_PLAY_BACK        = 1;
    
    private static final String     m_strSDKVersion                 = "1.00.0";
    /**
     * Delay handed to open by openFile, which takes no delay argument of its own.
     */
    private static final int        MAX_DELAY_TIME                  = 2000;
    
    public enum SAMPLE_PERSEC
    {
        SAMPLE_PERSEC_8000,
        SAMPLE_PERSEC_16000
    }
    
    public enum BIT_PERSAMPLE
    {
        BIT_PERSAMPLE_8,
        BIT_PERSAMPLE_16
    }
    
    public enum CHANNEL
    {
        CHANNEL_MONO,
    }
    
    public enum AUDIO_ENC_TYPE
    {
        AET_PCM8,
        AET_PCM16,
        AET_G711A,
        AET_G711U
    }
    
    public final static boolean startup(String strAppPath)
    {
        // The code is stored even on success, so getLastError returns AVPLAY_OK after a good
        // startup rather than an older failure.
        int nInitRetValue = AVPlayer.startup(strAppPath);
        AVErrorCenter.put(nInitRetValue);
        return (nInitRetValue==AVPLAY_OK) ? true : false;
    }
    
    public final static boolean cleanup()
    {
        // The result passes straight through; nothing is written to AVErrorCenter here.
        return AVPlayer.cleanup();
    }
    
    public static final String getSDKVersion()
    {
        return m_strSDKVersion;
    }
    
    public static final int  getLastError()
    {
        return AVErrorCenter.get();
    }
    
    public static final IPlayHandle openStream(AV_FILE_HEADER fileHead, int nDelayTime, int nType, boolean bPureAudio, IInputDataListener inputDataListener)
    {
        // Playback mode needs a listener for AVPlayBackPlayer, while real-time mode accepts null.
        if(AV_STREAM_MODE_PLAY_BACK==nType && null==inputDataListener)
        {
            AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
            return null;
        }
        
        AVPlayer avPlayer = getAVPlayer(fileHead, nType, inputDataListener);
        // An unknown nType, for example 2, makes getAVPlayer return null, which is reported as
        // AVPLAY_SYSTEM_ERROR rather than AVPLAY_ILLEGAL_PARAM.
        if(null==avPlayer)
        {
            AVErrorCenter.put(AVPLAY_SYSTEM_ERROR);
            return null;
        }
        
        if(false==avPlayer.open(nDelayTime, bPureAudio))
        {
            AVErrorCenter.put(AVPLAY_SYSTEM_ERROR);
            return null;
        }
        
        return avPlayer;
    }
    
    public static final void closeStream(IPlayHandle hPlayHandle)
    {
        if(null==hPlayHandle)
        {
            return;
        }
        
        // The cast succeeds only for handles created by this class; any other IPlayHandle
        // implementation throws ClassCastException.
        AVPlayer avPlayer = (AVPlayer)hPlayHandle;
        avPlayer.close();
    }
    
    public static final boolean play(IPlayHandle hPlayHandle, IPlayView playView, IPlayListener playListener)
    {
        if(null==hPlayHandle)
        {
            AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
            return false;
        }
        
        AVPlayer avPlayer = (AVPlayer)hPlayHandle;
        return avPlayer.play(playView, playListener);
    }
    
    public static final boolean stop(IPlayHandle hPlayHandle)
    {
        if(null==hPlayHandle)
        {
            AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
            return false;
        }
        
        AVPlayer avPlayer = (AVPlayer)hPlayHandle;
        return avPlayer.stop();
    }
    
    public static final void setPlayOneFrameMode(IPlayHandle hPlayHandle, boolean byFrame)
    {
        if(null==hPlayHandle)
        {
            AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
            return;
        }
        
        AVPlayer avPlayer = (AVPlayer)hPlayHandle;
        avPlayer.setPlayOneFrameMode(byFrame);
    }
    
    public static final void playOneFrame(IPlayHandle hPlayHandle)
    {
        if(null==hPlayHandle)
        {
            AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
            return;
        }
        
        AVPlayer avPlayer = (AVPlayer)hPlayHandle;
        avPlayer.playOneFrame();
    }
    
    public static final boolean inputData(IPlayHandle hPlayHandle, byte bytStreamData[], int nOffset, int nDataLen)
    {
        // Only a null handle, a null buffer or a zero length is rejected here; offset and length
        // are not checked against the buffer at this level.
        if(null==hPlayHandle || null==bytStreamData || 0==nDataLen)
        {
            AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
            return false;
        }
        
        AVPlayer avPlayer = (AVPlayer)hPlayHandle;
        return avPlayer.inputData(bytStreamData, nOffset, nDataLen);
    }
    
    public static final IPlayHandle openFile(String strFileName, boolean bPureAudio)
    {
        if(null==strFileName)
        {
            AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
            return null;
        }
        
        // Files always open with MAX_DELAY_TIME as the delay.
        AVPlayer avPlayer = new AVFilePlayer(strFileName);
        if(!avPlayer.open(MAX_DELAY_TIME, bPureAudio))
        {
            AVErrorCenter.put(AVPLAY_SYSTEM_ERROR);
            return null;
        }
        
        return avPlayer;
    }
    
    public static final void closeFile(IPlayHandle hPlayHandle)
    {
        if(null==hPlayHandle)
        {
            return;
        }
        
        AVPlayer avPlayer = (AVPlayer)hPlayHandle;
        avPlayer.close();
    }
    
    public static final boolean setPlayPos(IPlayHandle hPlayHandle, int nPlayTime)
    {
        // A null handle is reported here as AVPLAY_ILLEGAL_PARAM rather than
        // AVPLAY_INVALID_HANDLE, and a negative time such as -1 is refused before reaching the
        // player.
        if(null==hPlayHandle || nPlayTime<0)
        {
            AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
            return false;
        }
        
        AVPlayer avPlayer = (AVPlayer)hPlayHandle;
        return avPlayer.setPlayPos(nPlayTime);
    }
    
    public static final boolean pause(IPlayHandle hPlayHandle, boolean bPause)
    {
        if(null==hPlayHandle)
        {
            AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
            return false;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        return avPlayer.pause(bPause);
    }
    
    public static final boolean setPlaySpeed(IPlayHandle hPlayHandle, int nMultiSpeed)
    {
        // Only -1, 0 and 1 pass; a value such as 2 or -2 is refused with AVPLAY_ILLEGAL_PARAM.
        if(null==hPlayHandle || !(-1==nMultiSpeed || 0==nMultiSpeed || 1==nMultiSpeed))
        {
            AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
            return false;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        return avPlayer.setPlaySpeed(nMultiSpeed);
    }
    
    public static final int getPlaySpeed(IPlayHandle hPlayHandle)
    {
        if(null==hPlayHandle)
        {
            AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
            // The -1 returned for a null handle is also a speed that setPlaySpeed accepts, so only
            // getLastError separates the two cases.
            return -1;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        return avPlayer.getPlaySpeed();
    }
    
    public static final boolean startRecord(IPlayHandle hPlayHandle, String strFilePath)
    {
        if(null==hPlayHandle || null==strFilePath)
        {
            AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
            return false;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        return avPlayer.startRecord(strFilePath);
    }
    
    public static final void stopRecord(IPlayHandle hPlayHandle)
    {
        if(null==hPlayHandle)
        {
            return;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        avPlayer.stopRecord();
    }
    
    public static final boolean snapPicture(IPlayHandle hPlayHandle, String strFileName, int nQuality)
    {
        // Quality must be zero or more; no upper bound is checked here.
        if(null==hPlayHandle || null==strFileName || nQuality<0)
        {
            AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
            return false;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        return avPlayer.snapPicture(strFileName, nQuality);
    }
    
    /**
     * 打开音频
     */
    public static final boolean openAudio(IPlayHandle hPlayHandle)
    {
        if(null==hPlayHandle)
        {
            AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
            return false;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        return avPlayer.openAudio();
    }
    
    public static final boolean closeAudio(IPlayHandle hPlayHandle)
    {
        if(null==hPlayHandle)
        {
            AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
            return false;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        return avPlayer.closeAudio();
    }
    
    public static final short getAudioVolume(IPlayHandle hPlayHandle)
    {
        if(null==hPlayHandle)
        {
            AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
            // Returns -1 as a short for a null handle, with AVPLAY_INVALID_HANDLE stored.
            return -1;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        return avPlayer.getAudioVolume();
    }
    
    public static final boolean setAudioVolume(IPlayHandle hPlayHandle, short nVolume)
    {
        if(null==hPlayHandle)
        {
            AVErrorCenter.put(AVPLAY_INVALID_HANDLE);
            return false;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        return avPlayer.setAudioVolume(nVolume);
    }
    
    public static final void enableRender(IPlayHandle hPlayHandle, boolean bRender)
    {
        // A null handle is ignored and no error is recorded.
        if(null==hPlayHandle)
        {
            return;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        avPlayer.enableRender(bRender);
    }
    
    public static final boolean openAudioRecord(IVoiceIntercomListener voiceIntercomListner, SAMPLE_PERSEC eSamplePerSec, BIT_PERSAMPLE eBitPerSample,
                                                CHANNEL eChannel, AUDIO_ENC_TYPE eAudioEncType)
    {
        // Only the listener is checked; the format enums are passed to VoiceIntercom unchecked,
        // including null.
        if(null==voiceIntercomListner)
        {
            AVErrorCenter.put(AVPLAY_ILLEGAL_PARAM);
            return false;
        }
        
        return VoiceIntercom.instance().start(voiceIntercomListner, eSamplePerSec, eBitPerSample, eChannel, eAudioEncType);
    }
    
    public static final boolean closeAudioRecord()
    {
        // Stops the shared recorder without any handle and records nothing in AVErrorCenter.
        return VoiceIntercom.instance().stop();
    }
    
    public static final void EnableImageScale(IPlayHandle hPlayHandle, boolean isScale)
    {
    	// A null handle is ignored and no error is recorded.
    	if(null==hPlayHandle)
        {
            return;
        }
        
        AVPlayer avPlayer = (AVPlayer) hPlayHandle;
        avPlayer.EnableImageScale(isScale);
    }
    
    /**
     * Returns null for any nType other than the two stream modes, which openStream turns into an
     * error.
     */
    private final static AVPlayer getAVPlayer(AV_FILE_HEADER fileHead, int nType, IInputDataListener inputDataListener)
    {
    	AVPlayer avPlayer = null;
        switch (nType) 
        {
        case AV_STREAM_MODE_REAL_TIME:
        	avPlayer = new AVRealTimePlayer(fileHead);
        	break;
        case AV_STREAM_MODE_PLAY_BACK:
        	avPlayer = new AVPlayBackPlayer(fileHead, inputDataListener);
        	break;
        default:
        	break;
        }
        
        return avPlayer;
    }
    
    /**
     * A non-static inner class, so an instance needs an enclosing AVPlaySDK object, as in sdk.new
     * AV_FILE_HEADER().
     */
    public class AV_FILE_HEADER
    {
        public byte[] fileHeadBuf = null;       //文件头数据数组
        public int  nOffset     = 0;            //头数据起始位置
        public int  nHeadLen    = 0;            //头数据长度
    }
}
