/*
 * Runs one live-view stream for a single channel of a device. It asks the device to start sending
 * media for that channel, then either decodes the incoming data into a play view through AVPlaySDK
 * or passes the raw data to a data listener. The constructor registers the object with the
 * device's operate data. startRealPlay sets up the session and sub-connection and pushes a start
 * media request, after which onData receives each media buffer. stopRealPlay pushes the stop
 * request, unregisters the object and frees the player. While a player exists, startRecord and
 * stopRecord open and close a file, and onData appends each buffer's payload to it.
 */
package com.mm.android.avnetsdk.module.realplay;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.module.device.CTcpSocket;
import com.mm.android.avnetsdk.module.playback.PlayerState;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;
import com.mm.android.avnetsdk.param.Afk_connect_param_t;
import com.mm.android.avnetsdk.protocolstack.ForceIframeRequest;
import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.MediaRequest;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.PlayEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class CRealPlay implements AV_HANDLE, IPlayListener
{
	private CDevice m_device;
	private int m_nChannelID;
	/**
	 * Sub-connection id used in protocol-6-and-later media requests and when removing the sub
	 * socket. It stays -1 unless the protocol-6 branch of startRealPlay has run.
	 */
	private int m_nConnectID;
	/**
	 * The caller's start parameters, kept so that the stop request, onData and the listener
	 * callbacks all use the same channel, view and listeners. It is null until startRealPlay is
	 * called.
	 */
	private AV_IN_RealPlay m_realplayInParam;
	/**
	 * Exists only while playing into a play view. startRecord, openAudio and closeAudio return
	 * false without it.
	 */
	private IPlayHandle m_hPlayHandle;
	/**
	 * Set to Playing between a successful startRealPlay and stopRealPlay. onData drops buffers
	 * while it is Stop.
	 */
	private PlayerState m_playerState;
	/**
	 * The open recording file, non-null while recording. Writes in onData and the close in
	 * stopRecord both hold this object's monitor.
	 */
	private FileOutputStream m_output;
	
	public CRealPlay(CDevice device, int nChannelID)
	{
		m_device = null;
		m_nChannelID = -1;
		m_nConnectID = -1;
		m_realplayInParam = null;
		m_hPlayHandle = null;
		m_playerState = PlayerState.Stop;
		m_output = null;
		
		m_device = device;
		m_nChannelID = nChannelID;
		
		// Registers with the device immediately; a failed startRealPlay or stopRealPlay
		// unregisters it.
		device.getOperateData().addRealplay(this);
	}
	
	public AV_IN_RealPlay getRealplayInParam()
	{
		return m_realplayInParam;
	}
	
	public int getChannelID()
	{
		return this.m_nChannelID;
	}
	
	/**
	 * 开启实时预览
	 */
	public boolean startRealPlay(AV_IN_RealPlay refInParam, AV_OUT_RealPlay refOutParam)
	{
		boolean bResult = false;
		boolean bSent = false;
		
		// Stored before any check, so even after a failed start getRealplayInParam returns these
		// parameters.
		m_realplayInParam = refInParam;
		byte nInterfaceType;
		
        /** 连接类型.0-监视,1-对讲 */
		Afk_connect_param_t stuConnParam = new Afk_connect_param_t();
		stuConnParam.nConnType = 0;
		nInterfaceType = 1;   //监视链路
		stuConnParam.nInterfaceType = nInterfaceType;
		
		// If the session cannot be set up, the object unregisters itself here and returns, before
		// the do-block and its shared cleanup.
		if(!CManager.instance().getConfigMdl().SetupSession(m_device, refInParam.nChannelID, stuConnParam))
		{
			m_device.getOperateData().removeRealplay(this);
			return false;
		}
		
		// A do-while(false) block: each failing step breaks out to the shared cleanup below, and
		// bResult becomes true only after the last step succeeds.
		do
		{
			//判断通道
			int nChannelID = refInParam.nChannelID;  //该函数参数中的通道号
			// Valid channels run from 0 to channelcount-1. For example, with 4 channels both 4 and
			// -1 are rejected.
			if((nChannelID >= m_device.getDevInfo().channelcount) || (nChannelID < 0))
			{
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				break;
			}
			
			/*
			* 如果并不是自动注册，在实时预览的之前判断子连接是否建立，
			* 如果没有建立则在此处发起该通道的子连接建立并把子连接对象的m_socket指定为主链接建立的SOCKET，
			* 供实时预览子码流时使用。该情况仅出现在 protocol_version 等于 5，
			* IsQuickConfig 等于 1 情况下。
			*/
			if (m_device.getDevInfo().protocol_version == 5 && m_device.getDevInfo().IsQuickConfig == 1 && m_device.getDevInfo().bAutoRegister == false)
			{
				//设置的多媒体传输子链接
				int nConnectID = nChannelID;
				CTcpSocket subTcpSocket = m_device.getSubTcpSocket(nConnectID);
				//没有子链接创建新的子链接
				if (null == subTcpSocket)
				{
					//用来指示subTcpSocket的m_socket是否和mainTcpSocket共用
					boolean bNeedSubConnect = (m_device.getMainSocket().m_registerAck[9] == 0x08);
					
					if (!CManager.instance().getDeviceMdl().createOneSubConnect(m_device, stuConnParam, nChannelID, bNeedSubConnect))
					{
						break;
					}
				}
			}
			
			// Protocol 6 and later always open a dedicated sub-connection and keep its id in
			// m_nConnectID. createMediaRequestPDU and the later socket removal depend on that id,
			// so this step must run before the request is built.
			if (m_device.getDevInfo().protocol_version >= 6)
			{
				if ( !CManager.instance().getDeviceMdl().createOneSubConnect(m_device, stuConnParam, stuConnParam.nConnectID, true) )
				{
					break;
				}
				m_realplayInParam = refInParam;
				m_nConnectID = stuConnParam.nConnectID;
			}
			
			if (!m_device.getSupportSub())
			{
				// This writes into the caller's parameter object, so the stop request built later
				// from the same object also asks for the main stream.
				refInParam.nSubType = 0;
			}
			
			//发送协议
			IPDU mediaRequestPDU = createMediaRequestPDU(m_device, refInParam, true);
			COperate op = new COperate();
			op.setSendPDU(mediaRequestPDU);
			// A negative result from pushOperate counts as failure. Once the push succeeds, bSent
			// makes the cleanup send a matching stop request.
			if (m_device.pushOperate(op) < 0)
			{
				break;
			}
			bSent = true;
			
			//构造强制I帧请求
			COperate forceIFrameOperate = new COperate();
			ForceIframeRequest forceIFramePDU = new ForceIframeRequest(refInParam.nChannelID);
			forceIFrameOperate.setSendPDU(forceIFramePDU);
			
			//Player初始化
			if (null != m_realplayInParam.playView)
			{
				// The player is created only when a play view is given. Without one, onData hands
				// raw buffers to dataListener instead.
				m_hPlayHandle = AVPlaySDK.openStream(null, 500, 0, false, null);
				if (null == m_hPlayHandle)
				{
					break;
				}
				
				boolean bRetValue = AVPlaySDK.play(m_hPlayHandle, m_realplayInParam.playView, this);
				if (!bRetValue)
				{
					// The stream opened just above is closed here, so the cleanup below does not
					// need to handle the player.
					AVPlaySDK.closeStream(m_hPlayHandle);
					m_hPlayHandle = null;
					break;
				}
			}
			
			synchronized(m_playerState)
			{
				m_playerState = PlayerState.Playing;
			}
			
			bResult = true;
		}
		while(false);
		
		// 启动失败: 关闭已发出的预览, 删除回调登记和子连接
		if (!bResult)
		{
			if (bSent)
			{
				COperate stopOp = new COperate();
				stopOp.setSendPDU(createMediaRequestPDU(m_device, refInParam, false));
				m_device.pushOperate(stopOp);
			}
			m_device.getOperateData().removeRealplay(this);
			// m_nConnectID is still -1 here if the protocol-6 branch was never reached.
			m_device.removeSubTcpSocket(m_nConnectID);
		}
		
		return bResult;
	}
	
	/**
	 * 停止实时预览
	 */
	public boolean stopRealPlay()
	{
		boolean bResult = false;
		
		// Recording is closed first, so the file is closed even when the stream has already
		// stopped.
		stopRecord();
		
		synchronized(m_playerState)
		{
			// A second stop, or a stop after a failed start, returns false without sending
			// anything to the device.
			if(PlayerState.Stop == m_playerState)
			{
				return bResult;
			}
		}
		
		//发送关闭预览协议
		IPDU mediaRequestPDU = createMediaRequestPDU(m_device, m_realplayInParam, false);
		COperate op = new COperate();
		op.setSendPDU(mediaRequestPDU);
		m_device.pushOperate(op);
		
		m_device.getOperateData().removeRealplay(this);
		
		//删除所对应的子连接在CDevice的集合
		if (m_device.getDevInfo().protocol_version >= 6)
		{
			m_device.removeSubTcpSocket(m_nConnectID);
		}
		
		//Player 回收
		if (null != m_realplayInParam.playView)
		{
			synchronized(m_playerState)
			{
				AVPlaySDK.stop(m_hPlayHandle);
				AVPlaySDK.closeStream(m_hPlayHandle);
				m_hPlayHandle = null;
	
				m_playerState = PlayerState.Stop;
			}
		}
		else
		{
			synchronized(m_playerState)
			{
				m_playerState = PlayerState.Stop;
			}
		}
		
		bResult = true;
		
		return bResult;
	}
	
	/**
	 * 启动本地录像
	 * @param inPara 输入参数
	 * @param outPara 输出参数
	 * @return 是否成功
	 */
	public boolean startRecord(AV_IN_StartRecord inPara, AV_OUT_StartRecord outPara)
	{
		boolean bResult = false;
		
		// Recording needs a player, so it is available only when startRealPlay was given a play
		// view.
		if(null == m_hPlayHandle)
		{
			return bResult;
		}
		
		try {
			
			//先关闭原有录像
			stopRecord();
			
			String strFileName = inPara.filePath;
			// Everything up to the last '/' is treated as the directory, its last level included; a
			// name with no '/' (or only a leading one) has no directory to create.
			int indexFileName = strFileName.lastIndexOf('/');
			String strFilePath = strFileName.substring(0, indexFileName + 1);
			
			//如果文件不存在则创建
			if(indexFileName > 0 && !createFilePath(null, strFilePath))
			{
				return false;
			}
			
			// An existing file with this name is truncated. A location that cannot be opened
			// throws FileNotFoundException, which is caught below, so the method returns false.
			m_output = new FileOutputStream(strFileName);
			
			bResult = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bResult;
	}
	
	/**
	 * 停止录像
	 */
	public synchronized boolean stopRecord()
	{
		boolean bResult = false;
		
		// Needs both a player and an open file. Without either, nothing is recording and the
		// method returns false.
		if(null == m_hPlayHandle || null == m_output)
		{
			return bResult;
		}
		
		try {
			m_output.close();
			m_output = null;
			bResult = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bResult;
	}
	
	/**
	 * 抓图
	 * @param strFileName 图片全路径名称
	 * @param nQuality 图片质量
	 * @return 是否成功
	 */
	public boolean snapPicture(String strFileName, final int nQuality)
	{
		// The player handle is passed as it is, which is null when no play view was given.
		return AVPlaySDK.snapPicture(m_hPlayHandle, strFileName, nQuality);
	}
	
	/**
	 * 播放平台缩放控制
	 * @param isScale 是否缩放
	 */
	public void enableImageScale(boolean isScale)
	{
		AVPlaySDK.EnableImageScale(m_hPlayHandle, isScale);
	}
	
	/**
	 * 使能渲染
	 * @param bRender 是否使能
	 */
	public void enableRender(boolean bRender)
	{
		AVPlaySDK.enableRender(m_hPlayHandle, bRender);
	}
	
	//根据路径字符串，创建多级文件目录
	private boolean createFilePath(File file, String filePath)
	{
		boolean bResult = false;
		File fPath;
		String path;
		// Creates one directory level per call, each under the File made by the previous call, and
		// recurses on the rest of the path. One leading '/' is dropped before splitting, and a
		// final segment with no '/' after it is never created.
		int index = filePath.indexOf("/");
		if(index != -1)
		{
			if(index == 0)
			{
				filePath = filePath.substring(index + 1, filePath.length());
				index = filePath.indexOf("/");
			}
			
			path = filePath.substring(0, index);
			if(null == file)
			{
				fPath = new File(path);
			}
			else
			{
				fPath = new File(file.getPath() + "/" + path);
			}
			
			// For rec/day/: index 3 makes rec, then the call recurses with day/ under rec. That
			// call makes rec/day and stops, because index 3 equals length-1.
			if(fPath.exists() || fPath.mkdir())
			{
				if(index < filePath.length()-1)
				{
					String exPath = filePath.substring(index+1, filePath.length());
					createFilePath(fPath, exPath);
				}
				
				bResult = true;
			}
		}
		
		return bResult;
	}
	
	/**
	 * 打开音频
	 * @return 是否成功
	 */
	public boolean openAudio()
	{
		if(null == m_hPlayHandle)
		{
			return false;
		}
		
		return AVPlaySDK.openAudio(m_hPlayHandle);
	}
	
	/**
	 * 关闭音频
	 * @return 是否成功
	 */
	public boolean closeAudio()
	{
		if(null == m_hPlayHandle)
		{
			return false;
		}
		
		return AVPlaySDK.closeAudio(m_hPlayHandle);
	}
	
	/**
	 * 创建多媒体请求协议
	 */
	public IPDU createMediaRequestPDU(CDevice device, AV_IN_RealPlay refInParam, boolean bStart)
	{
		IPDU mediaRequestPDU;
		//协议版本号(大于等于6的版本)
		//[0]:老协议, [1]:3代老协议, [2]:新协议
		int nProtocalVer = device.getDevInfo().protocol_version;
		
		//设备支持最大通道数
		int nChannelCount = device.getDevInfo().channelcount;
		
		// There are three request forms, chosen by the device: per-channel arrays for old devices
		// with at most 16 channels, a single-channel form for old devices with more channels, and
		// a connection-id form for protocol 6 and later.
		if(nProtocalVer < 6)
		{
			//老协议
			if(nChannelCount <= 16)
			{
				//16通道及以下的设备，每个通道各占一个字节
				byte[] nChannelNum = new byte[nChannelCount];
				byte[] nMediaType = new byte[nChannelCount];
				Arrays.fill(nChannelNum, (byte) 0);
				Arrays.fill(nMediaType, (byte) 0);
				int previewNo = 0;
				int previewType = 0;
				
				for(int i=0; i<nChannelCount; i++)
				{
					// Every other channel gets 2, and only the requested channel gets 1 or 0. For
					// example, with 4 channels and a start on channel 1, nChannelNum is {2,1,2,2}
					// and nMediaType is {0,nSubType,0,0}.
					nChannelNum[i] = 2;
					
					//设置所要的一个通道的实时预览信息
					if(refInParam.nChannelID == i)
					{
						nChannelNum[i] = (byte) (bStart ? 1 : 0);
						nMediaType[i] = (byte) refInParam.nSubType;   //是否打开子码流
					}
				}
				mediaRequestPDU = new MediaRequest(0, nChannelNum, nMediaType, previewNo, previewType);
			}
			else
			{
				//3代老协议产品，只访问一个通道
				mediaRequestPDU = new MediaRequest(1, refInParam.nChannelID, bStart ? 1 : 0, refInParam.nChannelID, refInParam.nSubType);
			}
		}
		else
		{
			//新协议，请求多码流
			mediaRequestPDU = new MediaRequest(2, refInParam.nChannelID, bStart ? 1 : 0, m_nConnectID, refInParam.nSubType);
		}
		
		return mediaRequestPDU;
	}
	
	public int onData(byte[] buffer, int nBufLen)
	{
		int nRet = 0;
		
		if(null != m_output)
		{
			//只保存音视频编码数据，过滤音视频数据头信息
			try {
				synchronized (this)
				{
					// stopRecord may have closed the file since the check above
					if(null != m_output)
					{
						m_output.write(buffer, 32, nBufLen-32);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write is reported as SDCardFull. The event and the stopRecord call both
				// happen only when a playerEventListener is set.
				if((null != m_realplayInParam)&&(null != m_realplayInParam.playerEventListener))
				{
					PlayEvent event = new PlayEvent();
					event.SDCardFull = true;
					m_realplayInParam.playerEventListener.onPlayEvent(this, event);
					stopRecord();
				}
			}
		}
		
		//1:判断是否需要回调
		if(null == m_realplayInParam.playView)
		{
			synchronized(m_playerState)
			{
				if(m_playerState == PlayerState.Stop)
				{
					return nRet;
				}
			}
			
			//判断是否设置了回调
			if(null != m_realplayInParam.dataListener)
			{
				nRet = m_realplayInParam.dataListener.onData(this, buffer, 0, nBufLen, null, m_realplayInParam.objUserParam);
			}
		}
		else
		{
			//2:判断是否需要播放
			synchronized(m_playerState)
			{
				if(m_playerState == PlayerState.Stop)
				{
					return nRet;
				}
				
				// Only the payload after the 32-byte header reaches the player. A buffer of
				// exactly 32 bytes feeds nothing.
				int nAVDataLen = nBufLen - 32;
				if(nAVDataLen > 0)
				{
					AVPlaySDK.inputData(m_hPlayHandle, buffer, 32, nBufLen-32);
				}
			}
		}
		
		return nRet;
	}
	
	@Override
	public int onSolutionChanged(IPlayHandle hPlayHandle, int nWidth, int nHeight)
	{
		// Player resolution changes are passed to the caller as onResolutionChange. The player
		// always gets 0 back.
		if((null != m_realplayInParam)&&(null != m_realplayInParam.playerEventListener))
		{
			m_realplayInParam.playerEventListener.onResolutionChange(this, nWidth, nHeight);
		}
		
		return 0;
	}
	
	@Override
	public int onPlayStatus(PlayEvent playEvent)
	{
		// Play status and position events are acknowledged with 0 and are not forwarded.
		return 0;
	}
	
	@Override
	public int onPlayPosition(IPlayHandle hPlayHandle, int nStartTime, int nEndTime, int nCurTime)
	{
		return 0;
	}
	
	@Override
	public int onLostFrame(IPlayHandle hPlayHandle)
	{
		// Frame loss and unsupported streams are forwarded to playerEventListener only when one is
		// set.
		if((null != m_realplayInParam)&&(null != m_realplayInParam.playerEventListener))
		{
			m_realplayInParam.playerEventListener.onFrameLost(this);
		}
		
		return 0;
	}
	
	@Override
	public int onNotSupportStream(IPlayHandle hPlayHandle)
	{
		if((null != m_realplayInParam)&&(null != m_realplayInParam.playerEventListener))
		{
			m_realplayInParam.playerEventListener.onNotSupportedEncode(this);
		}
		
		return 0;
	}
	
	public void onDisConnect()
	{
		// Reports the disconnect to netWorkListener with status false and the device. Playback and
		// recording are not stopped here.
		if((null != m_realplayInParam)&&(null != m_realplayInParam.netWorkListener))
		{
			m_realplayInParam.netWorkListener.onConnectStatus(this, false, m_device, null);
		}
	}
}
