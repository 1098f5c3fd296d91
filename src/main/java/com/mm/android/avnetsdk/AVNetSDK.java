/*
 * Exposes the network SDK as static calls, most of which forward to a module fetched from the
 * CManager singleton. That singleton also holds the shared init flag and the last error code.
 * AV_Login refuses to run until AV_Startup has initialised the manager, and most device calls take
 * the login handle it returns. Calls on play handles choose the real-play or playback module from
 * the handle's runtime class. Results come back as a boolean, a handle that is null on failure, or
 * an int, and some failures also store a code that AV_GetLastError reads.
 */
package com.mm.android.avnetsdk;

import com.mm.android.avnetsdk.module.playback.CFilePlayBack;
import com.mm.android.avnetsdk.module.playback.CPlayBack;
import com.mm.android.avnetsdk.module.realplay.CRealPlay;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_IN_Capture;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_IN_GPS;
import com.mm.android.avnetsdk.param.AV_IN_IOControl;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_IN_NetParam;
import com.mm.android.avnetsdk.param.AV_IN_NewConfig;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_IN_OperateAccount;
import com.mm.android.avnetsdk.param.AV_IN_PTZ;
import com.mm.android.avnetsdk.param.AV_IN_Pause;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_IN_ProductDefinition;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarm;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarmStop;
import com.mm.android.avnetsdk.param.AV_IN_QueryIOControlState;
import com.mm.android.avnetsdk.param.AV_IN_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_SearchLanDevice;
import com.mm.android.avnetsdk.param.AV_IN_Seek;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_IN_Talk;
import com.mm.android.avnetsdk.param.AV_IN_TalkFormat;
import com.mm.android.avnetsdk.param.AV_Login_ErrorCode;
import com.mm.android.avnetsdk.param.AV_OUT_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_OUT_Capture;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_OUT_GPS;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfig;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_OperateAccount;
import com.mm.android.avnetsdk.param.AV_OUT_PTZ;
import com.mm.android.avnetsdk.param.AV_OUT_Pause;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_OUT_ProductDefinition;
import com.mm.android.avnetsdk.param.AV_OUT_PushAlarm;
import com.mm.android.avnetsdk.param.AV_OUT_QueryIOControlState;
import com.mm.android.avnetsdk.param.AV_OUT_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_SearchLanDevice;
import com.mm.android.avnetsdk.param.AV_OUT_Seek;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_Talk;
import com.mm.android.avnetsdk.param.AV_OUT_TalkFormat;
import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avnetsdk.utilty.CheckMac;
import com.mm.android.avplaysdk.AVPlaySDK;

import java.io.InputStream;

public class AVNetSDK
{
    /**
     * Plain result codes, kept apart from the AV_EC family below, whose values all sit near
     * Integer.MIN_VALUE and so can never equal -1, -2 or 0.
     */
    public static final int AV_Error = -1;
    public static final int AV_Error_Unknow = -2;
    public static final int AV_OK = 0;
    /**
     * Builds an SDK error code by setting the sign bit on a small error number. It runs during
     * static initialisation of the constants below, so those constants are fixed once the class
     * loads.
     */
    private static final int AV_EC(int nError)
    {
        // OR-ing in the top bit turns each code into a negative int, for example AV_EC(10) gives
        // 0x8000000A, which is -2147483638, and AV_EC(202) gives 0x800000CA, which is -2147483446.
        return (0x80000000 | nError);
    }
    // 0x80000001
    public static final int AV_Invalid_Handle    = AV_EC(1);
    /*
     * 0x80000002|The input parameter I invalid
     */
    public static final int AV_Illegal_Param     = AV_EC(2);
    /*
     * 0x80000003|The function is not supported by the system
     */
    public static final int AV_Unsupport_Error   = AV_EC(3);
    /*
     * 0x80000004|SDK initialization is not done
     */
    public static final int AV_Init_Error        = AV_EC(4);
    /*
     * 0x80000005|Illegal structure size of SDK packaging
     */
    public static final int AV_Unit_Error        = AV_EC(5);
    /*
     * 0x80000006|Network-relative operation error
     */
    public static final int AV_Network_Error     = AV_EC(6);

    // 0x80000007 connect error
    public static final int AV_Connect_Error = AV_EC(7);
    // 0x80000008
    public static final int AV_NET_WAIT_TIMEOUT = AV_EC(8);
    // 0x80000009
    public static final int AV_NO_Record = AV_EC(9);
    //0x8000000a
    public static final int AV_NO_PERMISSION = AV_EC(10);
    //0x8000000b can not set now
    public static final int AV_CAN_NOT_SET_NOW = AV_EC(11);
    // 0x8000000c
    public static final int AV_DEV_DISCONNECT = AV_EC(12);
    // 0x8000000d
    public static final int AV_DEV_HAVE_LOGOUT = AV_EC(13);
    // 0x8000000e
    public static final int AV_ALARM_OUT_NULL = AV_EC(14);    
    // 0x8000000f
    public static final int AV_ALARM_NOT_SUPPORT = AV_EC(15);

    /*
     * 0x800000c8|return error
     */
    public static final int AV_ReturnData_Error   = AV_EC(200);

    /*
     * 0x800000c9 |Get Session error
     */
    public static final int AV_GetSession_Error    = AV_EC(201);

    /*
     * 0x800000ca
     */
    public static final int AV_OUT_OF_MEMORY    = AV_EC(202);

    /*
     * Initialize the SDK; the play SDK is started too when a package name is given.
     */
    public static final boolean AV_Startup(String strAppPackage)
    {
        // The play SDK is started only when a package name is given, and before the manager. A
        // null name skips it, and the manager's startup result is returned either way.
        if(null != strAppPackage)
        {
            AVPlaySDK.startup(strAppPackage);
        }
        // This result is the caller's only success signal from startup; AV_Login later checks the
        // same manager init state through getInit.
        return CManager.instance().startup();
    }

    /*
     * Function：Release various resources occupied by SDK when SDK exits
     */
    public static final void AV_Cleanup()
    {
        // Clears CheckMac state, the same class that AV_LoadMAC feeds from a stream, before the
        // manager releases its own resources.
        CheckMac.clean();
        CManager.instance().cleanup();
    }

    /*
     * Function：Whether or not SDK is initialized
     */
    public static final boolean AV_SDKInit()
    {
        // Reads the same flag that AV_Login checks, so a false here means a login would fail at
        // once with AV_Login_Error.
        return CManager.instance().getInit();
    }

    /*
     * Function：Set the callback interface object
     *
     * @param logicControler:Logic interface object of caller
     */
    public static final void AV_SetLogicControler(LogicControler logicControler)
    {
        // Stored on the shared manager, so one logic controller serves every module reached
        // through CManager.instance().
        CManager.instance().setLogicControler(logicControler);
    }
    
    public static final int AV_SetNetworkParam(AV_IN_NetParam refInParam)
    {
        // The manager's int result is returned unchanged; AV_OK (0) is the plain success code
        // defined above.
        return CManager.instance().setNetWorkParam(refInParam);
    }

    /*
     * @function：Login interface to device
     *
     * @return Login handle, null on failure
     */
    public static final AV_HANDLE AV_Login(AV_IN_Login refInParam, AV_OUT_Login refOutParam)
    {
        // Guard against use before AV_Startup: the error goes into refOutParam rather than the
        // last-error slot. refOutParam must therefore be non-null, or this line throws a
        // NullPointerException.
        if(!CManager.instance().getInit())
        {
            refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_Error;
            return null;
        }
       // After the guard, the device module does the login and fills refOutParam; its handle is
       // what the config, PTZ, capture, talk and alarm calls below take as hLoginID.
       return CManager.instance().getDeviceMdl().login(refInParam, refOutParam);
    }
    
    /*
     * @function：Logout interface to device
     *
     * @param lLoginID:Login session Id
     *
     */
    public static final void AV_Logout(AV_HANDLE lLoginID)
    {
        // The handle passed here should be the one AV_Login returned; it goes straight to the
        // device module with no null check at this level.
        CManager.instance().getDeviceMdl().logout(lLoginID);
    }
    
    /*
     * @function：obtain SDK edition
     * 
     */    
    public static final int AV_GetSDKVersion()
    {
        // A fixed constant returned without any device or manager query.
        return 0x01000000;
    }

    /*
     * Returns the last error code set by an SDK call that failed.
     */
    public static final int AV_GetLastError()
    {
        // Returns whatever code was last stored through setLastError. For example, AV_SnapPicture
        // with a null handle stores AV_Invalid_Handle (0x80000001), and this then returns that
        // negative value.
        return CManager.instance().getLastError();
    }

    /*
     * @function：Preview real-time video
     * @param hLoginID:Login session Id
     * @param refInParam:Input parameter
     * @param refOutParam:Output parameter
     *
     * @return Real-time preview control object
     */
    public static final AV_HANDLE AV_RealPlay(AV_HANDLE hLoginID, AV_IN_RealPlay refInParam, AV_OUT_RealPlay refOutParam)
    {
        // The returned handle is a real-play object, which is why the snapshot, render, scale,
        // record and audio calls can later route it by instanceof CRealPlay.
        return CManager.instance().getReaplayMdl().startRealPlay(hLoginID, refInParam, refOutParam);
    }

    /*
     * @function：Stop rea-time preview video
     * @param hRealHandle:Real-time preview control object
     *
     * @return true:succeed
     *         false:fail
     */
    public static final boolean AV_StopRealPlay(AV_HANDLE hRealHandle)
    {
        // Ends a preview started by AV_RealPlay; the module decides the boolean result.
        return CManager.instance().getReaplayMdl().stopRealPlay(hRealHandle);
    }

    /*
     * @function：capture
     * @param handle: play control Id
     * @param strFileName: picture file saved path
     * @param nQuality: capture definition
     *
     * @return true:succeed
     *         false:fail
     */
    public static final boolean AV_SnapPicture(AV_HANDLE handle, String strFileName, int nQuality)
    {
        // A null handle is rejected here with AV_Invalid_Handle, before any module is touched.
        if(null == handle)
        {
            CManager.instance().setLastError(AV_Invalid_Handle);
            return false;
        }
        
       // Real-play handles go to the real-play module, and both playback handle classes go to the
       // playback module. Any other handle type falls through to false without setting a last
       // error.
       if(handle instanceof CRealPlay)
        {
            return CManager.instance().getReaplayMdl().snapPicture(handle, strFileName, nQuality);
        }
        else if(handle instanceof CPlayBack || handle instanceof CFilePlayBack)
        {
            return CManager.instance().getPlaybakMdl().snapPicture(handle, strFileName, nQuality);
        }
        return false;
    }

    /*
     * @function：Set image adaptive
     * @param handle: Play control Id
     * @param isScale: whether to scale the image adaptively,true:Need adaptive; false:No need
     */
    public static final void AV_EnableImageScale(AV_HANDLE handle, boolean isScale)
    {
        // Same null rule as AV_SnapPicture, but this method returns nothing, so the caller can
        // only learn of the error through AV_GetLastError.
        if(null == handle)
        {
            CManager.instance().setLastError(AV_Invalid_Handle);
            return;
        }
        
        // Unlike AV_SnapPicture there is no result: a handle of any other class is ignored
        // silently and no error is recorded.
        if(handle instanceof CRealPlay)
        {
             CManager.instance().getReaplayMdl().enableImageScale(handle, isScale);
        }
        else if(handle instanceof CPlayBack || handle instanceof CFilePlayBack)
        {
            CManager.instance().getPlaybakMdl().enableImageScale(handle, isScale);
        }

    }
    /*
     * @function：Turn video rendering on or off
     * @param handle:play control Id
     * @param bRender: whether to render
     */
    public static final void AV_EnableRender(AV_HANDLE handle, boolean bRender)
    {
        // The null check and class-based routing match AV_EnableImageScale; only the module method
        // called differs.
        if(null == handle)
        {
            CManager.instance().setLastError(AV_Invalid_Handle);
            return;
        }
        
        if(handle instanceof CRealPlay)
        {
            CManager.instance().getReaplayMdl().enableRender(handle, bRender);
        }
        else if(handle instanceof CPlayBack || handle instanceof CFilePlayBack)
        {
            CManager.instance().getPlaybakMdl().enableRender(handle, bRender);
        }

    }

    /*
     * @function：Record
     * @param handle:play control Id
     * @param inPara: In  parameters
     * @param outPara: Out parameters
     *
     * @return true:succeed
     *         false:fail
     */
    public static final boolean AV_StartRecord(AV_HANDLE handle, AV_IN_StartRecord inPara, AV_OUT_StartRecord outPara)
    {
        // Records AV_Invalid_Handle for null; inPara and outPara are passed through unchecked to
        // whichever module matches the handle class.
        if(null == handle)
        {
            CManager.instance().setLastError(AV_Invalid_Handle);
            return false;
        }
        
       if(handle instanceof CRealPlay)
        {
            return CManager.instance().getReaplayMdl().startRecord(handle, inPara, outPara);
        }
        else if(handle instanceof CPlayBack || handle instanceof CFilePlayBack)
        {
            return CManager.instance().getPlaybakMdl().startRecord(handle, inPara , outPara);
        }
        return false;
    }

    /*
     * @function：Stop record
     * @param hHandle:Play control Id
     *
     * @return true:succeed
     *         false:fail
     */
    public static final boolean AV_StopRecord(AV_HANDLE hHandle)
    {
        if(null == hHandle)
        {
            CManager.instance().setLastError(AV_Invalid_Handle);
            return false;
        }
        
        // Routing mirrors AV_StartRecord, so stop should be called with the same handle that
        // recording was started on.
        if(hHandle instanceof CRealPlay)
        {
            return CManager.instance().getReaplayMdl().stopRecord(hHandle);
        }
        else if(hHandle instanceof CPlayBack || hHandle instanceof CFilePlayBack)
        {
            return CManager.instance().getPlaybakMdl().stopRecord(hHandle);
        }
        return false;
    }

    /*
     * @function：Control PTZ movement direction
     * @param hLoginID:Login session Id
     * @param pInParam: Input PTZ parameter
     * @param outParam: Output PTZ parameter
     *
     * @return true:succeed
     *         false:fail
     */
    public static final boolean AV_ControlPTZ(AV_HANDLE hLoginID, AV_IN_PTZ pInParam, AV_OUT_PTZ outParam)
    {
        // Needs the login handle, not a play handle: PTZ goes through the control module for the
        // device session.
        return CManager.instance().getCtrlMdl().ControlPTZ(hLoginID, pInParam, outParam);
    }

    /*
     * @function：Open audio in real-time preview or playback
     * @param handle:Real-time preview or playback control Id
     *
     * @return true:succeed
     *         false:fail
     */
    public static final boolean AV_OpenAudio(AV_HANDLE handle)
    {
        // Unlike the snapshot and record calls, audio is switched on the handle object itself,
        // with no module in between. Both a null handle and an unknown class record
        // AV_Illegal_Param rather than AV_Invalid_Handle.
        boolean ret = false;
        
        if(null == handle)
        {
            CManager.instance().setLastError(AV_Illegal_Param);
            return false;
        }

        // Each branch casts only after its instanceof test succeeds, so the cast cannot throw
        // here.
        if(handle instanceof CPlayBack)
        {
            CPlayBack avPlaybak = (CPlayBack)handle;
            ret = avPlaybak.openAudio();
        }
        else if(handle instanceof CRealPlay)
        {
            CRealPlay avRealPlay = (CRealPlay)handle;
            ret =  avRealPlay.openAudio();
        }
        else if(handle instanceof CFilePlayBack)
        {
            CFilePlayBack avPlaybak = (CFilePlayBack)handle;
            ret = avPlaybak.openAudio();
        }
        else
        {
            CManager.instance().setLastError(AV_Illegal_Param);
            ret = false;
        }
        
        return ret;
    }

    /*
     * @function：Close audio in real-time preview or playback
     * @param handle:Real-time preview or playback control Id
     *
     * @return true:succeed
     *         false:fail
     */
    public static final boolean AV_CloseAudio(AV_HANDLE handle)
    {
        // Mirrors AV_OpenAudio: the same null and unknown-type handling, with the handle's own
        // closeAudio called.
        boolean ret = false;
        
        if(null == handle)
        {
            CManager.instance().setLastError(AV_Illegal_Param);
            return false;
        }

        if(handle instanceof CPlayBack)
        {
            CPlayBack avPlaybak = (CPlayBack)handle;
            ret = avPlaybak.closeAudio();
        }
        else if(handle instanceof CRealPlay)
        {            
            CRealPlay avRealPlay =(CRealPlay)handle;
            ret = avRealPlay.closeAudio();
        }
        else if(handle instanceof CFilePlayBack)
        {
            CFilePlayBack avPlaybak = (CFilePlayBack)handle;
            ret = avPlaybak.closeAudio();
        }
        else
        {
            CManager.instance().setLastError(AV_Illegal_Param);
            ret = false;
        }
        
        return ret;
    }
    
/*****************************************ReplayFunction*****************************************************************/    
    
    public static final AV_HANDLE AV_PlayBackByTime(AV_HANDLE hLoginID, AV_IN_PlayBackByTime refInParam, AV_OUT_PlayBackByTime refOutParam)
    {
        // Returns the playback handle, or null on failure.
        return CManager.instance().getPlaybakMdl().AV_PlayBackByTime(hLoginID,refInParam,refOutParam);
    }
    
    /**
     * Takes no login handle, unlike AV_PlayBackByTime, so everything the playback module needs
     * comes from refInParam.
     */
    public static final AV_HANDLE AV_PlayBackByFile(AV_IN_PlayBackByFile refInParam, AV_OUT_PlayBackByFile refOutParam)
    {
        return CManager.instance().getPlaybakMdl().AV_PlayBackByFile(refInParam,refOutParam);
    }    

    /**
     * Stops the stream behind a handle returned by the playback-start calls; there is no result,
     * so failures cannot be seen here.
     */
    public static final void AV_StopPlayBack(AV_HANDLE hPlayBackHandle)
    {
        CManager.instance().getPlaybakMdl().AV_StopPlayBack(hPlayBackHandle);
    }
    
    
	/**
	 * The download works on a playback handle rather than a login handle, so a playback must
	 * already have been started to obtain one.
	 */
	public static final boolean AV_StartDownloadFile(AV_HANDLE hPlayBackHandle, RecordFileInfo recordFileInfo) {
		return CManager.instance().getPlaybakMdl().AV_StartDownloadFile(hPlayBackHandle,recordFileInfo);
	}
	
	/**
	 * Should receive the same handle that AV_StartDownloadFile was given; the boolean comes from
	 * the playback module.
	 */
	public static final boolean AV_StopDownloadFile(AV_HANDLE hPlayBackHandle){
	    return CManager.instance().getPlaybakMdl().AV_StopDownloadFile(hPlayBackHandle);
	}

	/**
	 * Only forwards the flag; how single-frame mode affects playback is decided in the playback
	 * module.
	 */
	public static final void AV_SetPlayOneFrameMode(AV_HANDLE hPlayBackHandle,boolean  byFrame){ 
	    CManager.instance().getPlaybakMdl().AV_SetPlayOneFrameMode(hPlayBackHandle, byFrame);
	}	
    
	/**
	 * Forwards the handle alone with no flag or result, so any change of state happens inside the
	 * playback module.
	 */
	public static final void AV_PlayOneFrame(AV_HANDLE hPlayBackHandle){
	    CManager.instance().getPlaybakMdl().AV_PlayOneFrame(hPlayBackHandle);
	}	
	/**
	 * nMultiSpeed is passed on unchecked; the module decides which values it accepts and reports
	 * that through the boolean.
	 */
	public static final boolean AV_SetPlaySpeed(AV_HANDLE hPlayBackHandle,int  nMultiSpeed){
	    return CManager.instance().getPlaybakMdl().AV_SetPlaySpeed(hPlayBackHandle,nMultiSpeed);
	}
	/**
	 * Returns the module's int speed for the handle, the counterpart of AV_SetPlaySpeed.
	 */
	public static final int AV_getPlaySpeed(AV_HANDLE hPlayBackHandle){
	    return CManager.instance().getPlaybakMdl().AV_getPlaySpeed(hPlayBackHandle);
	}
	
	/**
	 * Unlike most calls here, the seek result is an int taken unchanged from the playback module
	 * rather than a boolean.
	 */
	public static final int AV_SeekPlayBack(AV_HANDLE hPlayBackHandle, AV_IN_Seek refInParam, AV_OUT_Seek  pOutParam){
	    return CManager.instance().getPlaybakMdl().AV_SeekPlayBack(hPlayBackHandle,refInParam,pOutParam);
	}
	
	/**
	 * Both the pause request and its output structure go to the playback module, which fills
	 * refpOutParam.
	 */
	public static final boolean AV_PausePlayBack(AV_HANDLE hPlayBackHandle, AV_IN_Pause refInParam, AV_OUT_Pause  refpOutParam){
	    return CManager.instance().getPlaybakMdl().AV_PausePlayBack(hPlayBackHandle, refInParam,refpOutParam);
	}
    
    /**
     * System information is read through the login session by the sys-info module, which fills
     * outParam.
     */
    public static boolean AV_QuerrySystemInfo(AV_HANDLE hLoginID, AV_IN_SysInfo inParam, AV_OUT_SysInfo outParam){
        return CManager.instance().getSysInfoMdl().getSystemInfo(hLoginID,inParam, outParam);
    }
    
    /**
     * The stream is handed straight to CheckMac; this class does not read or close it.
     */
    public static final void AV_LoadMAC(InputStream in) {
        CheckMac.LoadMac(in);
    }

	public static final AV_HANDLE AV_DownLoadFileByTime(AV_HANDLE hLoginID,
			AV_IN_PlayBackByTime refInParam, AV_OUT_PlayBackByTime refOutParam) {
		// Reuses the timed playback start: null on failure, else the handle that AV_StopPlayBack
		// takes to stop the stream and release it.
		return CManager.instance().getPlaybakMdl().AV_PlayBackByTime(hLoginID,refInParam,refOutParam);
	}
    
    
	/**
	 * Reads IO state into outParam; AV_IOControl below changes it and has no output structure.
	 */
	public static final boolean AV_QueryIOControlState(AV_HANDLE hLoginID,
			          AV_IN_QueryIOControlState inParam, AV_OUT_QueryIOControlState outParam){
	     return CManager.instance().getIOCtrMdl().QueryIOControlState(hLoginID, inParam, outParam);
	}
	
	/**
	 * Uses the same IO module and login handle as the state query, but only returns success or
	 * failure.
	 */
	public static final boolean AV_IOControl(AV_HANDLE hLoginID, AV_IN_IOControl inParam){
	     return CManager.instance().getIOCtrMdl().IOControl(hLoginID, inParam);
	}
	

    /**
     * 
     * @Title：AV_SendGPSAlarm
     * @Description: send one time of alarm within one Gps
     * @param：hLoginID Device login handle 
     * @param：inParam GPS Input parameter
     * @return：Alarm handle(send alarm by this handle )
     */
    public static final AV_HANDLE AV_SendGPSAlarm(AV_HANDLE hLoginID,AV_IN_GPS inParam,AV_OUT_GPS outParam){
        
        // The returned handle is the one AV_StopGPSAlarm takes; the login handle alone is not
        // enough to stop it.
        return CManager.instance().getAlarmMdl().sendGPSAlarm(hLoginID, inParam, outParam);
    }
    
    
    /**
     * 
     * @Title：AV_StopGPSAlarm
     * @Description: stop send alarm 
     * @param：hGpsHandle Alarm handle returned when started send alarm message
     * @return：void
     * 
     */
    public static final void AV_StopGPSAlarm(AV_HANDLE hGpsHandle){
        
        // No result is returned, so the caller cannot see here whether stopping succeeded.
        CManager.instance().getAlarmMdl().stopGPSAlarm(hGpsHandle);   
    }
	
	/**
	 * Takes the capture object that AV_CreateCapture returns, not the login handle, and passes the
	 * module's int result back unchanged.
	 */
	public static final int AV_StartCapture(AV_HANDLE cHandle){
		return CManager.instance().getCaptureMdl().startCapture(cHandle);
	}

	/******************************************************************************* 
	 * 
	 * @Function：Create capture object, 
	 * @return Capture object
	 * 
	 *******************************************************************************/
	public static final AV_HANDLE AV_CreateCapture(AV_HANDLE hLoginID,AV_IN_Capture inParam,AV_OUT_Capture outParam){
		// Creation and start are separate steps: this only builds the capture object, and
		// AV_StartCapture must then be called on it.
		return CManager.instance().getCaptureMdl().createCapture(hLoginID, inParam, outParam);
	}
	/**
	 * 
	 * @Function：Stop capture
	 * @param cHandle
	 *            Capture object
	 * @return Success-true; Fail-false
	 * 
	 */
	public static final boolean AV_StopCapture(AV_HANDLE cHandle, int cmdSerial){
		// Besides the capture object, stopping needs a command serial, which the capture module
		// uses with the handle.
		return CManager.instance().getCaptureMdl().stopCapture(cHandle, cmdSerial);
		
	}
	
			
		/**
		 *Function:Start a talk session with the device
		 *@param hLoginID, inParam, outParam
		 *@return Talk handle
		 */
		public static final AV_HANDLE AV_StartTalk(AV_HANDLE hLoginID, AV_IN_Talk inParam, AV_OUT_Talk outParam){
			// The talk module builds the session from the login handle, and AV_StopTalk takes the
			// handle returned here.
			return CManager.instance().getTalkMdl().AV_StartTalk(hLoginID, inParam, outParam);
			
		}
		
		/**
		 * 
		 * @Function:Stop talking object
		 * @param hTalkHandle
		 *            Talking object
		 * 
		 */
		public static final void AV_StopTalk(AV_HANDLE hTalkHandle){
			// No result is returned; the talk module releases the session behind the handle.
			CManager.instance().getTalkMdl().AV_StopTalk(hTalkHandle);
			
		}
		   
	    public static final boolean AV_QueryTalkFormat(AV_HANDLE hLoginID, AV_IN_TalkFormat inParam, AV_OUT_TalkFormat outParam)
	    {
	         // The talk format query goes through the config module, not the talk module, and it
	         // needs only the login handle.
	         return CManager.instance().getConfigMdl().AV_QueryTalkFormat(hLoginID, inParam, outParam);
	    }

	public static final boolean AV_StartPushAlarm(AV_HANDLE hLoginID, AV_IN_PushAlarm inParam, AV_OUT_PushAlarm outParam){
		// Pushing alarms yields a boolean, not a handle, so stopping is addressed through the
		// login handle again.
		return CManager.instance().getPushMdl().AV_StartPushAlarm(hLoginID, inParam, outParam);
		
	}
	
	public static final boolean AV_StopPushAlarm(AV_HANDLE hLoginID, AV_IN_PushAlarmStop inParam){
		// Stop takes the login handle plus its own stop parameters instead of a handle from
		// AV_StartPushAlarm.
		return CManager.instance().getPushMdl().AV_StopPushAlarm(hLoginID, inParam);
		
	}

	/**
	 * The older config call; its New and NewEx variants below use separate parameter types but the
	 * same config module and login handle.
	 */
	public static boolean AV_GetDeviceConfig(AV_HANDLE hLoginID, AV_IN_Config inParam, AV_OUT_Config outParam){
        return CManager.instance().getConfigMdl().AV_GetDeviceConfig(hLoginID, inParam, outParam);
    }
	
	/**
	 * Set also takes an output parameter, so the config module can return device-side detail about
	 * the write.
	 */
	public static final boolean AV_SetDeviceConfig(AV_HANDLE hLoginID, AV_IN_Config inParam, AV_OUT_Config outParam){
	    
	    return CManager.instance().getConfigMdl().AV_SetDeviceConfig(hLoginID, inParam, outParam);
	    
	}
	/**
	 * Get and set for this variant share the AV_IN_NewConfig and AV_OUT_NewConfig types, so one
	 * pair of objects can serve a read followed by a write.
	 */
	public static boolean AV_GetNewDeviceConfig(AV_HANDLE hLoginID, AV_IN_NewConfig inParam, AV_OUT_NewConfig outParam){
        return CManager.instance().getConfigMdl().AV_GetNewDeviceConfig(hLoginID, inParam, outParam);
    }
	
	public static final boolean AV_SetNewDeviceConfig(AV_HANDLE hLoginID, AV_IN_NewConfig inParam, AV_OUT_NewConfig outParam){
	    
	    return CManager.instance().getConfigMdl().AV_SetNewDeviceConfig(hLoginID, inParam, outParam);
	    
	}
	
	/**
	 * The Ex variant has its own parameter types; values read here are to be written back through
	 * AV_SetNewDeviceConfigEx, not AV_SetNewDeviceConfig.
	 */
	public static boolean AV_GetNewDeviceConfigEx(AV_HANDLE hLoginID, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
        return CManager.instance().getConfigMdl().AV_GetNewDeviceConfigEx(hLoginID, inParam, outParam);
    }

    /**
     * Capability queries use the same config module, which lets a caller learn what the device
     * supports before it calls a set method.
     */
    public static boolean AV_GetConfigCaps(AV_HANDLE hLoginID, AV_IN_ConfigCaps inParam, AV_OUT_ConfigCaps outParam){
        return CManager.instance().getConfigMdl().AV_GetConfigCaps(hLoginID, inParam, outParam);
    }

	/**
	 * Alarm capabilities also come from the config module, not from the alarm module that sends
	 * GPS alarms.
	 */
	public static boolean AV_GetAlarmCaps(AV_HANDLE hLoginID, AV_IN_AlarmCaps inParam, AV_OUT_AlarmCaps outParam){
        return CManager.instance().getConfigMdl().AV_GetAlarmCaps(hLoginID, inParam, outParam);
    }
	
	public static final boolean AV_SetNewDeviceConfigEx(AV_HANDLE hLoginID, AV_IN_NewConfigEx inParam, AV_OUT_NewConfigEx outParam){
	    
	    return CManager.instance().getConfigMdl().AV_SetNewDeviceConfigEx(hLoginID, inParam, outParam);
	    
	}
	
	public static boolean AV_QuerryUserInfo(AV_HANDLE hLoginID, AV_IN_QueryUserInfo inParam, AV_OUT_QueryUserInfo outParam){
	    // The user-info query runs as a permission check in the user-info module, which fills
	    // outParam.
	    return CManager.instance().getUserInfoMdl().hasPermission(hLoginID, inParam, outParam);
	}
	
	public static boolean AV_OperateAccount(AV_HANDLE hLoginID, AV_IN_OperateAccount inParam, AV_OUT_OperateAccount outParam){
	    // Account changes go through the same user-info module on the same login session as the
	    // permission query.
	    return CManager.instance().getUserInfoMdl().operateUser(hLoginID, inParam, outParam);
	}


	public static boolean AV_StartSearchLanDevice(AV_IN_SearchLanDevice inParam, AV_OUT_SearchLanDevice outParam){
		// LAN search needs no login handle, so it can run before any device has been logged into.
		return CManager.instance().getDeviceSearchMdl().StartSearchLanDevice(inParam, outParam);
	}
	
	public static void AV_StopSearchLanDevice(){
		// Takes no arguments, so it acts on the device search module as a whole rather than on a
		// particular search.
		CManager.instance().getDeviceSearchMdl().StopSearchLanDevice();
	}
	
	public static boolean AV_ModifyLanDevice(AV_IN_ModifyLanDevice inParam, AV_OUT_ModifyLanDevice outParam){
	    // Devices are changed through the search module without a login handle, using only the
	    // given input structure.
	    return CManager.instance().getDeviceSearchMdl().ModifyLanDevice(inParam, outParam);
	}
	
	public static boolean AV_GetDeviceType(AV_HANDLE hLoginID, AV_IN_ProductDefinition inParam, AV_OUT_ProductDefinition outParam){
		// The device type is resolved by getSysCsysOperationFuncMdl from the login session and
		// written into outParam.
		return CManager.instance().getSysCsysOperationFuncMdl(). getDeviceType(hLoginID, inParam, outParam);
	}
}
