/*
 * Routes playback requests from the SDK's public calls to playback session objects.
 * AV_PlayBackByTime and AV_PlayBackByFile each build a session, a CPlayBack or a CFilePlayBack,
 * and return it as an AV_HANDLE, or return null when its start call fails. The caller then passes
 * that handle to every other method here. Each of those methods checks the handle's runtime type
 * and forwards the call to the matching session method. In most of them a null handle records
 * AV_Illegal_Param in CManager's last-error slot, while a non-null handle of another type is
 * ignored and the method's default result is returned.
 */
package com.mm.android.avnetsdk.module.playback;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Pause;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_IN_Seek;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_OUT_Pause;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_OUT_Seek;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;
import com.mm.android.avnetsdk.param.RecordFileInfo;

import java.util.List;

/**
 * Holds no fields, so every call works only on the handle it is given and the module keeps no
 * session state of its own.
 */
public class CPlayBackFuncMdl extends CFuncMdl
{
	/**
	 * 获取录像集合
	 * @param hPlayBackHandle  回放句柄
	 * @return 录像集合
	 */
	public List<RecordFileInfo> AV_GetPlayBackFileList(AV_HANDLE hPlayBackHandle)
	{
		// Only time-based sessions carry a file list. A CFilePlayBack handle is rejected here
		// exactly like null, with AV_Illegal_Param and a null result.
		if((null == hPlayBackHandle) || !(hPlayBackHandle instanceof CPlayBack))
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return null;
		}
		
		CPlayBack playBack = (CPlayBack)hPlayBackHandle;
		return playBack.getPlayBackFileList();
	}
	
	/**
	 * 按时间回放
	 * @param hLoginID 设备句柄
	 * @param refInParam 输入参数
	 * @param refOutParam 输出参数
	 * @return 回放句柄
	 */
	public AV_HANDLE AV_PlayBackByTime(AV_HANDLE hLoginID, AV_IN_PlayBackByTime refInParam, AV_OUT_PlayBackByTime refOutParam)
	{
		// Each call builds a fresh session, so two calls give two independent handles. On failure
		// the half-built object is dropped, the caller only sees null, and no last error is set
		// here.
		CPlayBack playBack = new CPlayBack();
		
		boolean bRet = playBack.playBackByTime(hLoginID, refInParam, refOutParam, this);
		if(!bRet)
		{
			playBack = null;
		}
		
		return playBack;
	}
	
	/**
	 * 按文件回放
	 * @param refInParam 输入参数
	 * @param refOutParam 输出参数
	 * @return 回放句柄
	 */
	public AV_HANDLE AV_PlayBackByFile(AV_IN_PlayBackByFile refInParam, AV_OUT_PlayBackByFile refOutParam)
	{
		// Unlike the time path, no login handle and no module reference are passed in. A failed
		// start likewise yields null.
		CFilePlayBack playBack = new CFilePlayBack();
		boolean bRet = playBack.playBackByFile(refInParam, refOutParam);
		if(!bRet)
		{
			playBack = null;
		}
		return playBack;
	}
	
	/**
	 * 暂停或恢复回放
	 * @param hPlayBackHandle 回放句柄
	 * @param refInParam 输入参数
	 * @param refpOutParam 保留参数
	 * @return 是否成功
	 */
	public boolean AV_PausePlayBack(AV_HANDLE hPlayBackHandle, AV_IN_Pause refInParam, AV_OUT_Pause refpOutParam)
	{
		// Stays false for a null handle or for a handle of neither playback type, and only the
		// null case sets a last error. Pause or resume is chosen by refInParam.bPause, so
		// refInParam must be non-null for both known types.
		boolean bResult = false;		
		
		if(null == hPlayBackHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hPlayBackHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hPlayBackHandle;
			bResult = playBack.pausePlayback(refInParam.bPause);
		}
		else if(hPlayBackHandle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)hPlayBackHandle;
			bResult = playBack.pausePlayback(refInParam.bPause);
		}
		return bResult;
	}
	
	
	/**
	 * 停止回放
	 * @param hPlayBackHandle  回放句柄
	 *
	 */
	public void AV_StopPlayBack(AV_HANDLE hPlayBackHandle)
	{
		// No result is returned, so callers learn of a null handle only through the last error. A
		// handle of an unknown type is ignored without any error.
		if(null == hPlayBackHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hPlayBackHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hPlayBackHandle;
			playBack.stopPlayback();
		}
		else if(hPlayBackHandle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)hPlayBackHandle;
			playBack.stopPlayback();
		}
	}
	
	/**
	 * 回放定位
	 * @param hPlayBackHandle 回放句柄
	 * @param refInParam 输入参数信息
	 * @param pOutParam 保留参数
	 * @return 定位结果，参数错误时为-1
	 */
	public int AV_SeekPlayBack(AV_HANDLE hPlayBackHandle, AV_IN_Seek refInParam, AV_OUT_Seek pOutParam)
	{
		// -1 marks a null handle or an unknown handle type. Otherwise the session's own seek
		// result is passed through unchanged.
		int nResult = -1;
		
		if(null == hPlayBackHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hPlayBackHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hPlayBackHandle;
			nResult = playBack.seekPlay(refInParam, pOutParam);
		}
		else if(hPlayBackHandle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)hPlayBackHandle;
			nResult = playBack.seekPlay(refInParam, pOutParam);
		}
		
		return nResult;
	}
	
	/**
	 * 本地开始录像
	 * @param handle 句柄
	 * @param inPara 输入参数信息
	 * @param outPara 保留参数
	 * @return TRUE：成功；AV_FALSE：失败
	 */
	public boolean startRecord(AV_HANDLE handle, AV_IN_StartRecord inPara, AV_OUT_StartRecord outPara)
	{
		// Null fails both instanceof tests, so this method returns false without recording
		// AV_Illegal_Param. outPara is not used.
		boolean bResult = false;
		
		if(handle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)handle;
			bResult = playBack.startRecord(inPara);
		}
		else if(handle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)handle;
			bResult = playBack.startRecord(inPara);
		}
		
		return bResult;
	}
	
	/**
	 * 下载录像
	 * @param hPlayBackHandle  回放句柄
	 * @param recordFileInfo 录像文件信息
	 * @return TRUE：调用成功 
	 *		   FALSE：调用失败
	 */
	public boolean AV_StartDownloadFile(AV_HANDLE hPlayBackHandle, RecordFileInfo recordFileInfo)
	{
		// Downloads exist only for time-based sessions, so a CFilePlayBack handle returns false
		// without setting a last error.
		boolean bResult = false;
		
		if(null == hPlayBackHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hPlayBackHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hPlayBackHandle;
			bResult = playBack.startDownloadFile(recordFileInfo);
		}
		
		return bResult;
	}
	
	/**
	 * 停止下载录像
	 * @param hPlayBackHandle  回放句柄
	 * @return TRUE：调用成功 
	 *		   FALSE：调用失败
	 */
	public boolean AV_StopDownloadFile(AV_HANDLE hPlayBackHandle)
	{
		// Mirrors AV_StartDownloadFile: only a CPlayBack handle can stop a download, and any other
		// non-null handle gives false.
		boolean bResult = false;
		
		if(null == hPlayBackHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hPlayBackHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hPlayBackHandle;
			bResult = playBack.stopDownloadFile();
		}
		
		return bResult;
	}
	
	/**
	 * 设置是否只输出一个图像帧
	 * @param hPlayBackHandle 回放句柄
	 * @param byFrame 是否输出一个帧
	 */
	public void AV_SetPlayOneFrameMode(AV_HANDLE hPlayBackHandle, boolean byFrame)
	{
		if(null == hPlayBackHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hPlayBackHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hPlayBackHandle;
			playBack.setPlayOneFrameMode(byFrame);
		}
		else if(hPlayBackHandle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)hPlayBackHandle;
			playBack.setPlayOneFrameMode(byFrame);
		}
	}
	
	/**
	 * 播放一帧
	 * @param hPlayBackHandle 回放句柄
	 */
	public void AV_PlayOneFrame(AV_HANDLE hPlayBackHandle)
	{
		if(null == hPlayBackHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hPlayBackHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hPlayBackHandle;
			playBack.playOneFrame();
		}
		else if(hPlayBackHandle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)hPlayBackHandle;
			playBack.playOneFrame();
		}
	}
	
	/**
	 * 设置回放速度
	 * @param hPlayBackHandle 回放句柄
	 * @param nMultiSpeed 倍数
	 */
	public boolean AV_SetPlaySpeed(AV_HANDLE hPlayBackHandle, int nMultiSpeed)
	{
		// nMultiSpeed is passed on without a range check, so the session decides which multipliers
		// it accepts. A false result also covers a null or unknown handle.
		boolean bResult = false;
		
		if(null == hPlayBackHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hPlayBackHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hPlayBackHandle;
			bResult = playBack.setPlaySpeed(nMultiSpeed);
		}
		else if(hPlayBackHandle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)hPlayBackHandle;
			bResult = playBack.setPlaySpeed(nMultiSpeed);
		}
		
		return bResult;
	}
	
	/**
	 * 获取回放速度
	 * @param hPlayBackHandle 回放句柄
	 */
	public int AV_getPlaySpeed(AV_HANDLE hPlayBackHandle)
	{
		// -1 stands for a null or unknown handle. Any other value comes straight from the session.
		int nResult = -1;
		
		if(null == hPlayBackHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hPlayBackHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hPlayBackHandle;
			nResult = playBack.getPlaySpeed();
		}
		else if(hPlayBackHandle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)hPlayBackHandle;
			nResult = playBack.getPlaySpeed();
		}
		
		return nResult;
	}
	
	/**
	 * 本地停止录像
	 * @param hHandle 句柄
	 * @return 始终返回false
	 */
	public boolean stopRecord(AV_HANDLE hHandle)
	{
		// The session's own stop result is discarded.
		if(null == hHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hHandle;
			playBack.stopRecord();
		}
		else if(hHandle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)hHandle;
			playBack.stopRecord();
		}
		
		return false;
	}
	
	/**
	 * 抓图
	 * @param strFileName 图片名称
	 * @param nQuality 图片质量
	 * @return TRUE：成功AV_FALSE：失败
	 */
	public boolean snapPicture(AV_HANDLE hHandle, String strFileName, int nQuality)
	{
		boolean bResult = true;
		
		if(null == hHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			// Unlike the other null checks here, this one returns at once rather than falling
			// through to the default result.
			return false;
		}
		
		if(hHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hHandle;
			bResult = playBack.snapPicture(strFileName, nQuality);
		}
		else if(hHandle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)hHandle;
			bResult = playBack.snapPicture(strFileName, nQuality);
		}
		
		return bResult;
	}
	
	/**
	 * 播放平台缩放控制
	 * @param isScale 是否缩放
	 */
	public void enableImageScale(AV_HANDLE hHandle, boolean isScale)
	{
		if(null == hHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hHandle;
			playBack.enableImageScale(isScale);
		}
		else if(hHandle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)hHandle;
			playBack.enableImageScale(isScale);
		}
	}
	
	/**
	 * 使能渲染
	 * @param hHandle 句柄
	 * @param bRender 是否使能
	 */
	public void enableRender(AV_HANDLE hHandle, boolean bRender)
	{
		// Uses the same dispatch as the other setters, and no result reaches the caller.
		if(null == hHandle)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
		}
		else if(hHandle instanceof CPlayBack)
		{
			CPlayBack playBack = (CPlayBack)hHandle;
			playBack.enableRender(bRender);
		}
		else if(hHandle instanceof CFilePlayBack)
		{
			CFilePlayBack playBack = (CFilePlayBack)hHandle;
			playBack.enableRender(bRender);
		}
	}
}
