/*
 * Plays a local recorded file through the play SDK and passes the player's callbacks on to the
 * caller's event listener. playBackByFile has to succeed first: it opens the file, starts playing
 * into the given view with this object as play listener, and stores the handle that the other
 * methods act on. stopPlayback stops and closes that handle and sets it to null. A seek pauses
 * playback, moves to a position converted to seconds, then resumes. Position callbacks are turned
 * into time structures, and a final one also reports that playback has finished.
 */
package com.mm.android.avnetsdk.module.playback;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_IN_Seek;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_OUT_Seek;
import com.mm.android.avnetsdk.param.AV_PlayPosInfo;
import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avnetsdk.protocolstack.ProtocolDefine;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.PlayEvent;

public class CFilePlayBack implements AV_HANDLE, IPlayListener
{
	/**
	 * Kept from playBackByFile so the callbacks can reach its listener; null until the first call
	 * with valid input.
	 */
	private AV_IN_PlayBackByFile	m_playbackParam	= null;	// 回放时的参数
	private PlayerState					m_playerState		= PlayerState.Stop;	// 播放的状态
	/**
	 * Null before a successful playBackByFile and after stopPlayback; the audio, speed and record
	 * methods check it and return false or -1 when it is null.
	 */
	private IPlayHandle					m_hPlayHandle		= null;	// 播放句柄

	public boolean playBackByFile(AV_IN_PlayBackByFile refInParam,

	AV_OUT_PlayBackByFile refOutParam)
	{
		boolean result = false;

		// A missing input, path or view returns false before any field is changed.
		if (refInParam == null || refInParam.FilePath == null || refInParam.playView == null)
		{
			return result;
		}

		m_playbackParam = refInParam;

		m_hPlayHandle = AVPlaySDK.openFile(refInParam.FilePath, false);
		if (m_hPlayHandle != null)
		{
			boolean bRetValue = AVPlaySDK.play(m_hPlayHandle, m_playbackParam.playView, this);
			if (!bRetValue)
			{
				// When play fails, the opened file is closed and the handle cleared, so no
				// half-open handle is kept.
				AVPlaySDK.closeFile(m_hPlayHandle);
				m_hPlayHandle = null;
				return result;
			}
			m_playerState = PlayerState.Playing;
			result = true;
		}

		return result;
	}

	public boolean pausePlayback(boolean bPause)
	{
		boolean pause = AVPlaySDK.pause(m_hPlayHandle, bPause);

		synchronized (m_playerState)
		{
			// Any outcome other than a successful pause, including a failed pause request, records
			// the state as Playing.
			if (bPause && pause)
			{
				m_playerState = PlayerState.Pause;
			} else
			{
				m_playerState = PlayerState.Playing;
			}
		}

		return pause;
	}

	public boolean snapPicture(String strFileName, int nQuality)
	{
		return AVPlaySDK.snapPicture(m_hPlayHandle, strFileName, nQuality);
	}

	public void enableRender(boolean bRender)
	{
		AVPlaySDK.enableRender(m_hPlayHandle, bRender);
	}

	public void enableImageScale(boolean isScale)
	{
		AVPlaySDK.EnableImageScale(m_hPlayHandle, isScale);
	}

	public int seekPlay(AV_IN_Seek refInParam, AV_OUT_Seek pOutParam)
	{
		// Playback is paused while the position moves and resumed afterwards, whether or not the
		// seek succeeded.
		pausePlayback(true);
		AV_Time seekTime = refInParam.stuPlayPos;
		// The requested time is converted to seconds and narrowed to int for setPlayPos.
		long time = ProtocolDefine.getSeconds(seekTime);
		boolean seek = AVPlaySDK.setPlayPos(m_hPlayHandle, (int) time);

		pausePlayback(false);

		return !seek ? -1 : 0;
	}

	public void stopPlayback()
	{
		synchronized (m_playerState)
		{
			AVPlaySDK.stop(m_hPlayHandle);
			AVPlaySDK.closeFile(m_hPlayHandle);
			m_hPlayHandle = null;
			m_playerState = PlayerState.Stop;
		}
	}

	public boolean openAudio()
	{
		return m_hPlayHandle != null ? AVPlaySDK.openAudio(m_hPlayHandle) : false;
	}

	public boolean closeAudio()
	{
		return m_hPlayHandle != null ? AVPlaySDK.closeAudio(m_hPlayHandle) : false;
	}

	public boolean setPlaySpeed(int nMultiSpeed)
	{
		return null == m_hPlayHandle ? false : AVPlaySDK.setPlaySpeed(m_hPlayHandle, nMultiSpeed);
	}

	public int getPlaySpeed()
	{
		return null == m_hPlayHandle ? -1 : AVPlaySDK.getPlaySpeed(m_hPlayHandle);
	}

	public void setPlayOneFrameMode(boolean byFrame)
	{
		if (m_playbackParam.playView != null)
		{
			AVPlaySDK.setPlayOneFrameMode(m_hPlayHandle, byFrame);
		}
	}

	public void playOneFrame()
	{
		if (m_playbackParam.playView != null)
		{
			AVPlaySDK.playOneFrame(m_hPlayHandle);
		}
	}

	@Override
	public int onSolutionChanged(IPlayHandle hPlayHandle, int nWidth, int nHeight)
	{
		if (m_playbackParam != null && m_playbackParam.playerEventListener != null)
		{
			m_playbackParam.playerEventListener.onResolutionChange(this, nWidth, nHeight);
		}
		return 0;
	}

	@Override
	public int onPlayPosition(IPlayHandle hPlayHandle, int nStartTime, int nEndTime, int nCurTime)
	{
		// A start time of 0 is treated as having no position info, so nothing is reported and 0 is
		// returned.
		if (0 != nStartTime)
		{
			AV_Time startTime = ProtocolDefine.getAV_Time(nStartTime);
			AV_Time curTime = ProtocolDefine.getAV_Time(nCurTime);
			AV_Time endTime = ProtocolDefine.getAV_Time(nEndTime);
			AV_PlayPosInfo playPos = new AV_PlayPosInfo();
			playPos.startTime = startTime;
			playPos.curTime = curTime;
			playPos.endTime = endTime;
			if (null != m_playbackParam.playerEventListener)
			{
				int onPlayPos = m_playbackParam.playerEventListener.onPlayPos(this, playPos, null);
				// When the current time equals the end time, the finish event is sent after the
				// position report; the listener's onPlayPos result is what goes back to the
				// player.
				if (nCurTime == nEndTime)
				{
					m_playbackParam.playerEventListener.playBackFinish(this);
				}
				return onPlayPos;
			}
		}
		return 0;
	}

	@Override
	public int onLostFrame(IPlayHandle hPlayHandle)
	{
		if (m_playbackParam != null && m_playbackParam.playerEventListener != null)
		{
			m_playbackParam.playerEventListener.onFrameLost(this);
		}
		return 0;
	}

	@Override
	public int onNotSupportStream(IPlayHandle hPlayHandle)
	{
		if (m_playbackParam != null && m_playbackParam.playerEventListener != null)
		{
			m_playbackParam.playerEventListener.onNotSupportedEncode(this);
		}
		return 0;
	}

	public boolean startRecord(AV_IN_StartRecord inPara)
	{
		// Returns false without calling the SDK when no file is open.
		return null == m_hPlayHandle ? false : AVPlaySDK.startRecord(m_hPlayHandle, inPara.filePath);
	}

	public void stopRecord()
	{
		if (null != m_hPlayHandle)
		{
			AVPlaySDK.stopRecord(m_hPlayHandle);
		}
	}

	@Override
	public int onPlayStatus(PlayEvent playEvent)
	{
		if (m_playbackParam != null && m_playbackParam.playerEventListener != null)
		{
			m_playbackParam.playerEventListener.onPlayEvent(this, playEvent);
		}
		return 0;
	}
}
