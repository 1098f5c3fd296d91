/*
 * Plays a stream through a native player handle created by DHPlayer, drawing video on an IPlayView
 * and playing sound through AudioRender. Calls go in order: open creates the handle, play
 * registers this object for native callbacks, starts native playback and starts a Timer that asks
 * the view to render, stop ends the timer and native playback, and close destroys the handle.
 * Native callbacks report frame rate and picture size, which retime the render timer and notify
 * the listener; they also deliver audio format and data and raw frames for FileRecorder. The play
 * status and the speed and frame-mode fields are shared by the public methods, the timer thread
 * and the callbacks.
 */
package com.mm.android.avplaysdk;

import android.util.Log;

import com.mm.android.avplaysdk.nativeplayer.DHPlayer;
import com.mm.android.avplaysdk.render.AudioRender;
import com.mm.android.avplaysdk.render.IRenderListener;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AVPlayer implements IPlayHandle, IRenderListener
{	
	protected int ENGINE_MIN_THRESHOLD = 5000;
	
	/**
	 * Only PS_PLAY lets the render timer or playOneFrame draw; the other states make both do
	 * nothing.
	 */
	static enum PLAY_STATUS
	{
		PS_INIT,
		PS_PLAY,
		PS_PAUSE,
		PS_STOP
	}
	
	/**
	 * setPlaySpeed moves the speed in steps of 2, so within this range it takes the values -4, -2,
	 * 0, 2 and 4.
	 */
	private static final int MAX_RATE = 4;
	private static final int MIN_RATE = -4;
	
	/**
	 * Runs on the Timer thread at the period set by changePlaySpeed, drawing one frame per tick;
	 * in single-frame mode ticks do nothing and frames come only from playOneFrame.
	 */
	class RenderTimerTask extends TimerTask
	{
		@Override
		public void run() 
		{
			if (m_ePlayStatus == PLAY_STATUS.PS_PLAY) // play status
			{			
				if (m_byFrame == false) //按帧播放时不做任何操作
				{
					m_playView.render();
				}
			}
		}
	}
	
	/**
	 * 0 means no native player exists; open sets it and close resets it.
	 */
	protected long 			m_nativePlayer = 0L;
	private Timer 			m_timer = null;
	private RenderTimerTask m_task = null;
	
	private IPlayView 		m_playView = null;
	protected IPlayListener 		m_playListener = null;
	
	private PLAY_STATUS 	m_ePlayStatus = PLAY_STATUS.PS_INIT;	
	/**
	 * Starts at 25 and is replaced when onVideoInfo reports a different non-zero rate; it is the
	 * base for the render period.
	 */
	private int 			m_nFrameRate  = 25;	
	private int 			m_nWidth      = 0;
	private int 			m_nHeight     = 0;
	private int 			m_nSpeed      = 0;
	private AudioRender     m_audioRender = null;
	private FileRecorder     m_record = null;
	
	private boolean m_byFrame           = false;  //是否按帧播放模式
	/**
	 * Records that sound was requested, so controlAudio can resume or suspend native sound when
	 * speed or frame mode changes.
	 */
	private boolean m_playSound         = false;
	
	/**
     * 初始化相关参数
     * 
     * @param   String strAppPath    
     */
	public static final int startup(String strAppPath)
	{
		// Native init codes are mapped onto AVPlaySDK codes; any code not matched below stays
		// AVPLAY_ERROR.
		int nInitRetValue = DHPlayer.startup(strAppPath);
		
		int nRetValue = AVPlaySDK.AVPLAY_ERROR;
		if (DHPlayer.INIT_ERR_OK == nInitRetValue)
			nRetValue = AVPlaySDK.AVPLAY_OK;
		else if (DHPlayer.INIT_ERR_DECODER == nInitRetValue)
			nRetValue = AVPlaySDK.AVPLAY_DECODER_INIT_FAILED;
		else if (DHPlayer.INIT_ERR_PLAYBACK == nInitRetValue)
			nRetValue = AVPlaySDK.AVPLAY_PLAYBACK_INIT_FAILED;
		
		return nRetValue;
	}
	
	/**
     * 去初始化相关参数
     */
	public static final boolean cleanup()
	{
		return DHPlayer.cleanup();
	}
	
	//setPlayOneFrameMode, playOneFrame 两个方法要一块使用
	/**
     * 设置是否按帧播放模式。
     * 
     * @param   boolean byFrame  true 按帧播放, false 否
     */
	public void setPlayOneFrameMode(boolean byFrame)
	{
		m_byFrame = byFrame;
		// Entering single-frame mode suspends native sound if it was requested, and leaving it
		// resumes sound when the speed is 0.
		controlAudio();
		if (m_playView != null)
			m_playView.setFrameMode(byFrame);
	}

	/**
     * 按帧播放
     */	
	public void playOneFrame()
	{
		// Does nothing unless playing in single-frame mode, so it is meant to be called after
		// setPlayOneFrameMode(true).
		if ((m_ePlayStatus == PLAY_STATUS.PS_PLAY) && (m_byFrame == true) )
		{
			m_playView.render();
		}
	}
	
	
    /**
     * 创建 AVPlayer 对象
     * 
     * @return true 创建成功, false 创建失败, 可以尝试重新创建尝试 
     
     * @param   nDelayTime     默认延时时间
     * @param   bPureAudio     是否为纯音频流, true 纯音频流
     */
	public boolean open(int nDelayTime, boolean bPureAudio)
	{
		boolean bRetValue = false;
		m_nativePlayer = DHPlayer.createPlayer(DHPlayer.PARSE_MODE_STREAM, nDelayTime, bPureAudio);
		if (0L != m_nativePlayer)
		{
			// Status is reset to PS_INIT only when the native player was created.
			changePlayStatus(PLAY_STATUS.PS_INIT);
			bRetValue = true;
		}
		return bRetValue;
	}
	
    /**
     * 关闭 AVPlayer 对象
     */
	public void close()
	{
		// The sound request is cleared even when no native player exists.
		m_playSound = false;
		if (0L != m_nativePlayer)
		{
			DHPlayer.destroyPlayer(m_nativePlayer);
			m_nativePlayer = 0L;
			changePlayStatus(PLAY_STATUS.PS_INIT);
		}
	}
	
	/**
     * 开始播放
     * 
     * @return    true 播放成功, false 播放失败 
     * 
     * @param   playView          渲染 View 类
     * @param   playListener      播放事件监听器
     */
	@SuppressWarnings("static-access")
	public boolean play(IPlayView playView, IPlayListener playListener) 
	{
		boolean bRetValue = true;
		
		if (0L == m_nativePlayer)
		{
			bRetValue = false;
		}
		else
		{
			m_playView = playView;
			m_playListener = playListener;
			
			// The listener is registered before native playback starts so the callbacks below
			// reach this object from the start.
			DHPlayer.setRenderListener(m_nativePlayer, this);			
			bRetValue = DHPlayer.play(m_nativePlayer, 1000L);
			if ( bRetValue == true)
			{			
				changePlayStatus(PLAY_STATUS.PS_PLAY);
			}
			
			// The view is wired and the timer started whenever a view is given, also when native
			// play returned false; for example 25 fps at speed 0 gives a 40 ms render period.
			if(m_playView != null )
			{
				m_playView.setPlayer(this);
				m_playView.start();	
				changePlaySpeed(m_nFrameRate);						
			}
		}
		
		return bRetValue;
	}
	
	/**
     * 停止播放
     */
	@SuppressWarnings("static-access")
	public boolean stop()
	{
		boolean bRetValue = false;
		
		m_playSound     = false;
		
		if (0L != m_nativePlayer)
		{	
			boolean bRender = false;
			if(m_playView != null )
			{
				changePlayStatus(PLAY_STATUS.PS_PLAY);
				// The view's render flag is saved so it can be restored after the native stop;
				// meanwhile rendering is turned off in single-frame mode or when no picture size
				// has been reported yet.
				bRender = m_playView.getEnableRender(); 
				if( ((m_byFrame == true) || (m_nWidth == 0) || (m_nHeight == 0)) ){
					m_playView.enableRender(false);
				}
				m_playView.stop();
				
				// The render timer is only ever started with a view, so it is cancelled here to
				// end rendering after stop.
				if (m_task != null)
				{
					m_task.cancel();
					m_task = null;
				}
				
				if (m_timer != null)
				{
					m_timer.cancel();
					m_timer = null;
				}
			}
			
			DHPlayer.stop(m_nativePlayer);
			changePlayStatus(PLAY_STATUS.PS_STOP);
			if(m_playView != null ){
				m_playView.enableRender(bRender);
			}
			
			bRetValue = true;
		}
		
		return bRetValue;
	}
	
	/**
     * 输入数据
     * 
     * @return  true 成功, false 失败 
     * 
     * @param   byte[] streamData   数据流内容
     * 			int nOffset         起始偏移
     * 			int nDataLen        数据长度
     */
	public boolean inputData(byte[] streamData, int nOffset, int nDataLen)
	{
		return false;
	}
	
	/**
     * 设置播放位置
     * 
     * @return    true 成功, false 失败
     * 
     * @param   int    nPlayTime      播放的位置时间
     */
	public boolean setPlayPos(int nPlayTime)
	{
		return true;
	}
	
	/**
     * 暂停播放
     * 
     * @return  true 成功, false 失败
     * 
     * @param   bPause      true 暂停播放, false 开始播放
     */
	public boolean pause(boolean bPause)
	{
		boolean bRetValue = true;
		
		changePlayStatus(bPause ? PLAY_STATUS.PS_PAUSE : PLAY_STATUS.PS_PLAY);
		
		return bRetValue;
	}
	
	/**
     * 设置播放速度
     * 
     * @return  true 正确设置速度, false 错误的播放速度 
     * 
     * @param   int nMultiSpeed    播放速度,正值加速播放，负值减速播放, 当前接口走多次相同的值后出现倍速。
     */
	public boolean setPlaySpeed(int nMultiSpeed)
	{
		boolean bRetValue = false;
		
		// 1 adds 2, -1 subtracts 2 and 0 resets; any other value leaves the speed as it is but
		// still runs the range check below.
		switch (nMultiSpeed)
		{
		case 0:
			m_nSpeed = 0;
			break;
		case 1:
			m_nSpeed += 2;
			break;
		case -1:
			m_nSpeed -= 2;
			break;
		default:
			break;
		}
				
		// Out of range the speed is clamped and false is returned without retiming; for example
		// speed 4 plus a call with 1 gives 6, which becomes 4 again.
		if (m_nSpeed < MIN_RATE)
			m_nSpeed = MIN_RATE;
		else if (m_nSpeed > MAX_RATE)
			m_nSpeed = MAX_RATE;
		else
		{
			controlAudio();
			changePlaySpeed(m_nFrameRate);
			bRetValue = true;
		}
		
		return bRetValue;
	}
	
	/**
     * 获取播放速度
     * 
     * @return  播放速度值
     */
	public int getPlaySpeed()
	{
		return m_nSpeed;
	}
	
	/**
     * 抓图
     * 
     * @return    true 成功, false 失败
     * 
     * @param   strFileName       保存的文件的路径名称
     * @param   nQuality          保存的图片质量
     */
	public boolean snapPicture(String strFileName, int nQuality)
	{
		// Requires a view set by play; without one no native snapshot is taken.
		return (m_playView == null) ? false : DHPlayer.snapPicture(m_nativePlayer, strFileName, nQuality);
	}
	
	/**
     * 开启声音
     * 
     * @return  true 成功, false 失败
     */
	@SuppressWarnings("static-access")
	public boolean openAudio()
	{
		boolean bRetValue = false;
		if (0L != m_nativePlayer)
		{
			m_playSound = true;
			
			// Native sound starts only at speed 0 outside single-frame mode; otherwise the request
			// is kept and controlAudio starts sound later.
			if (m_nSpeed == 0 && m_byFrame == false)
			    bRetValue = (true == DHPlayer.playSound(m_nativePlayer));
		}
		
		return bRetValue;
	}
	
	/**
     * 关闭声音
     * 
     * @return  true 成功, false 失败
     */
	@SuppressWarnings("static-access")
	public boolean closeAudio()
	{
		boolean bRetValue = false;
				
		// Returns true only if an AudioRender exists and stops and the native sound also stops.
		if (m_audioRender != null)
		{
			if (m_audioRender.stopSound())
			{
				bRetValue = true;
			}
		}
		
		if (!DHPlayer.stopSound(m_nativePlayer))
		      bRetValue = false;
		
		m_playSound = false;
		
		return bRetValue;
	}
	
	/**
     * 控制声音状态
     */
	@SuppressWarnings("static-access")
	private void controlAudio()
	{
		// Nothing changes unless openAudio requested sound.
		if (m_playSound)
		{
			if (m_nSpeed == 0 && m_byFrame == false)
				DHPlayer.playSound(m_nativePlayer);
			else
				DHPlayer.stopSound(m_nativePlayer);
		}
	}
	
	/**
     * 获取当前音量
     * 
     * @return  音量值, 若当前未开启音频, 返回-1 
     */
	public short getAudioVolume()
	{
		// -1 until a valid onAudioInfo has created the AudioRender.
		return (m_audioRender == null) ? -1 : m_audioRender.getVolume();
	}
	
	/**
     * 设置当前音量
     * 
     * @return    true 成功, false 失败
     * 
     * @param   nVolume       欲设置的音量值
     */
	public boolean setAudioVolume(short nVolume)
	{
		return (m_audioRender == null) ? false : m_audioRender.setVolume(nVolume);
	}
	
	@Override
	public void onVideoInfo(int nInfoType, int nFrameRate, int nWidth, int nHeight, int nTime) 
	{	
		switch(nInfoType)
		{
		case INFO_TYPE_FRAME_UPDATE: // 视频信息
			updateFrame(nFrameRate, nWidth, nHeight);
			break ;
		case INFO_TYPE_NOT_SUPPORT_VIDEO_FORMAT: // 不支持的码流
			{
				//通知应用层该码流不支持
				if(null != m_playListener)
				{
					m_playListener.onNotSupportStream(AVPlayer.this);
				}
			}
			break ;
		default:
			break;
		}
	}
	
	@Override
	public void onAudioInfo(int nChannels, int nBitsPerSample, int nSamplesPerSecond) 
	{	
		System.out.println("nChannels = "+nChannels+", nBitsPerSample = "+nBitsPerSample+", nSamplesPerSecond = "+nSamplesPerSecond);
		
		
		// A -1 in any parameter marks an unsupported audio format: existing sound is stopped and
		// the listener gets a PlayEvent; with no listener only a log line is written and sound
		// keeps going.
		if((-1 == nChannels) || (-1 == nBitsPerSample) || (-1 == nSamplesPerSecond))
		{
			PlayEvent playEvent = new PlayEvent();
			playEvent.NotSupportAudioFormat = true;
			if(m_playListener!= null)
			{
				if(null != m_audioRender)
				{
					m_audioRender.stopSound();
				}					
				m_playListener.onPlayStatus(playEvent);
			}
			else
			{
				Log.d("aa", "m_playListener null");
			}
			
			return ;
		}
		
		// The AudioRender is created on the first valid format; on every call it is stopped and
		// restarted with the reported format.
		if (m_audioRender == null)
		{
			m_audioRender = new AudioRender();
			if (m_audioRender == null)
				return;
		}
		
		m_audioRender.stopSound();
		m_audioRender.playSound(nChannels, nBitsPerSample, nSamplesPerSecond);
	}

	@Override
	public void onAudioData(byte[] audioData, int nOffset, int nDataLen) 
	{
		// Audio arriving before the AudioRender exists is dropped.
		if (m_audioRender != null)
			m_audioRender.inputData(audioData, nOffset, nDataLen);
	}
	
	@Override
	public void onListInfo(int nListSize)
	{
		
	}
	
	@Override
	public void onLostFrame() 
	{
		if (null != m_playListener)
		{
			m_playListener.onLostFrame(AVPlayer.this);
		}
	}
	
	@Override
	public void onPlayPosition(int nCurTime) 
	{
		if (null != m_playListener)
		{
			m_playListener.onPlayPosition(AVPlayer.this, 0, 0, nCurTime);
		}
	}
	
	@Override
	public void onFrameData(byte[] avData, int nOffset, int nLen) {
		// Frames are written only while a recorder is open; a failed write is reported as
		// SDCardFull and stops recording, but only when a listener is set.
		if(m_record != null)
		{
			if(m_record.isRecording())
			{
				if(!m_record.recordData(avData, nOffset, nLen))
				{
					if(m_playListener!= null)
					{
						PlayEvent event = new PlayEvent();
						event.SDCardFull = true;
						m_playListener.onPlayStatus(event);
						stopRecord();
					}						
				}
			}
		}			
	}
	
	private void changePlayStatus(PLAY_STATUS ePlayStatus)
	{
		// The new status is written inside a synchronized block.
		synchronized (m_ePlayStatus)
		{
			m_ePlayStatus = ePlayStatus;	
		}
	}
	
	
	
	public long getNativePlayer()
	{
		return m_nativePlayer;
	}
	
	
	
	/**
     * 变换播放速度
     * 
     * @param   int nFrameRate                       帧率
     */	
	private synchronized void changePlaySpeed(int nFrameRate)
	{
		// Each call replaces both the task and the Timer; Timer.cancel ends the old timer's
		// thread.
		if (m_task != null)
		{
			m_task.cancel();
		}
		
		if (m_timer != null)
		{
			m_timer.cancel();
		}
		
		m_task = new RenderTimerTask();
		m_timer = new Timer();
		
		float nCurFrameRate = 0.0f;
		// The rate is divided by the slow-down or multiplied by the speed-up: at 25 fps, speed -2
		// gives 12.5 fps and an 80 ms period, speed 2 gives 50 fps and 20 ms, speed 4 gives 100
		// fps and 10 ms.
		if (m_nSpeed < 0)
		{
			nCurFrameRate = (float)nFrameRate / -m_nSpeed;
			if (nCurFrameRate <= 0)
				nCurFrameRate = 1.0f;
		}
		else if (m_nSpeed > 0)
			nCurFrameRate = m_nSpeed * nFrameRate;
		else
			nCurFrameRate = nFrameRate;
		
		int nPeriod = (int)(1000 / nCurFrameRate);
	
		// Delay 0 makes the first render run at once.
		m_timer.scheduleAtFixedRate(m_task, 0, nPeriod);
	}
	
	/**
     * 解码一帧
     * 
     * @return     -1 失败
     * 
     * @param   byte[] rgbData       解码后数据
     * @param   int[]  dataInfo      解码后数据信息
     * @param	boolean	bDecode	     是否解码
     */
	public int decodeOneVideoFrame(byte[] rgbData, int[] dataInfo, boolean bDecode)
	{
		// Returns -1 when no native player exists.
		return (m_nativePlayer != 0L) 
			? DHPlayer.decodeOneVideoFrame(m_nativePlayer, rgbData, dataInfo, bDecode) : -1;
	}
	
	/**
     * 显示/隐藏图像到屏幕上
     * 
     * @param	boolean	bRender	显示/隐藏标志
     */
	public void enableRender(boolean bRender)
	{
		if ( m_playView != null )
		{
			m_playView.enableRender(bRender);
		}
	}
	
	private void updateFrame(int nFrameRate, int nWidth, int nHeight)
	{
		try
		{
			// A zero rate is ignored, and the timer is rebuilt only when the rate changes.
			if (nFrameRate != m_nFrameRate && nFrameRate != 0)
			{
				m_nFrameRate = nFrameRate;
				changePlaySpeed(m_nFrameRate);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
						
		// The listener sees the new size before the stored size is updated, so the first picture
		// after start, coming from 0x0, is always reported.
		if (nWidth != m_nWidth || nHeight != m_nHeight)
		{
			// 已经解码出图像，并得到图像的宽和高
			if(null != m_playListener)
			{
				m_playListener.onSolutionChanged(AVPlayer.this, nWidth, nHeight);
			}
			m_nWidth   = nWidth;
			m_nHeight  = nHeight;
		}		
	}
	
	/**
     * 开始录像
     * 
     * @param   String strFilePath 录像保存路径名称
     */
	@SuppressWarnings("static-access")
	public boolean startRecord(String strFilePath)
	{
		// The recorder is created once and reused by later recordings.
		if(null == m_record)
		{
			m_record = new FileRecorder();
		}
		
		boolean bRet = m_record.openRecord(strFilePath);
		if (!bRet)
		{
			return false;
		}
		// Native recording starts only after the file has opened.
		DHPlayer.startRecord(m_nativePlayer);
		return true;
	}
	
	/**
     * 停止录像
     */
	@SuppressWarnings("static-access")
	public void stopRecord()
	{
		// Does nothing if recording was never started.
		if(null != m_record)
		{
			DHPlayer.stopRecord(m_nativePlayer);
			m_record.closeRecord();
		}
	}
	
	public void EnableImageScale(boolean isScale)
	{
		if( 0L != m_nativePlayer)
		{
			DHPlayer.setScaleImage(m_nativePlayer, isScale);
		}
	} 
}
