/*
 * Plays back or downloads a device's recordings for a chosen time range. playBackByTime searches
 * the device in pages of up to 16 entries, turns the matching entries into RecordFileInfo objects,
 * opens a player stream when a view is given, and can start downloading the first file. Stream
 * buffers reach onData, which writes them to a save file, hands them to a data listener, or feeds
 * them to the player. onData pauses the network stream when the player refuses input, and the
 * player's notifyInputData callback resumes it as its buffer drains. OnEvent moves on to the next
 * file at each file end, and seekPlay switches files and sends a time offset, while m_stateLock
 * guards the player state and handle between these callbacks and stopPlayback.
 */
package com.mm.android.avnetsdk.module.playback;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_IN_Seek;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_OUT_Seek;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.param.AV_PlayPosInfo;
import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avnetsdk.param.Afk_connect_param_t;
import com.mm.android.avnetsdk.param.Afkinc;
import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.DownloadFilePauseRequest;
import com.mm.android.avnetsdk.protocolstack.DownloadFileSeekRequest;
import com.mm.android.avnetsdk.protocolstack.DownloadFileStopRequest;
import com.mm.android.avnetsdk.protocolstack.ProtocolDefine;
import com.mm.android.avnetsdk.protocolstack.SearchRecordRequest;
import com.mm.android.avnetsdk.protocolstack.SearchRecordResponse;
import com.mm.android.avnetsdk.protocolstack.classstruct.DIRINFO2;
import com.mm.android.avnetsdk.protocolstack.classstruct.RecordEnable;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IInputDataListener;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.PlayEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the playback handle given back to callers, and is itself passed as the listener to
 * openStream and play, so the player's callbacks land on this object.
 */
public class CPlayBack implements AV_HANDLE, IPlayListener, IInputDataListener
{
    /**
     * Set by playBackByTime; most methods return false or do nothing while it is null or
     * disconnected.
     */
    private CDevice m_device = null;
    
    /**
     * Caller's start parameters, kept for the whole session; many methods read playView from it,
     * so they need playBackByTime to have run first.
     */
    private AV_IN_PlayBackByTime m_playbackParam = null;

    private int m_nChannelID = 0;//当前回放通道
    /**
     * Stays -1 unless getPlaybackFileList creates a sub-connection for a device with protocol
     * version 6 or higher; only for those devices do pause, seek and stop requests carry it.
     */
    private int m_nConnectID = -1;

    /**
     * With a view this stays Stop until the first notifyInputData call sets Playing, and onData
     * feeds nothing to the player while it is Stop.
     */
    private PlayerState m_playerState = PlayerState.Stop;
    private final Object m_stateLock = new Object();//m_playerState及播放句柄的锁
    private IPlayHandle m_hPlayHandle = null;
    /**
     * Advanced by OnEvent at each file end and replaced by seekPlay and startDownloadFile.
     */
    private RecordFileInfo m_curFileInfo = null;
    /**
     * Files in search order, built by transformDIRINFO2 and emptied and set to null by
     * stopPlayback.
     */
    private List<RecordFileInfo> m_lstFileInfo = null;
       
    private FileOutputStream m_output = null;//视频流
    private String m_filePath = null;//下载保存路径
    /**
     * When true, all files of the session go into one output named after the search start time;
     * otherwise each file gets its own output.
     */
    private boolean m_bOneFile = false;
    /**
     * Set by OnEvent once the last file has ended and cleared by seekPlay; with no remaining time
     * it makes notifyInputData report the end of playback.
     */
    private boolean m_bAllDown = false; 
    /**
     * Time of the last resume sent by notifyInputData, used to limit those resumes to one per
     * second.
     */
    private long mSendTimeMillis = 0;
    /**
     * Taken from pUserParam when it is an Integer and passed to onRecordInfo.
     */
    private int mWindowIndex;
    
    //开始回放
    public boolean playBackByTime(AV_HANDLE hLoginID , AV_IN_PlayBackByTime refInParam,
            AV_OUT_PlayBackByTime refOutParam, CPlayBackFuncMdl playBackMdl)
    {
    	// Holding the object lock keeps OnEvent from moving to another file while the list and
    	// current file are being set up.
    	synchronized (this) {
	        // Fields are set before the search because getPlaybackFileList reads m_device and
	        // m_playbackParam, not only its arguments.
	        m_device = (CDevice) hLoginID;
	        m_playbackParam = refInParam;
	        try {
	        	// A pUserParam that is not an Integer throws ClassCastException, which is caught
	        	// and leaves the earlier window index in place.
	        	if (refInParam.pUserParam != null)
	        		mWindowIndex = (Integer)refInParam.pUserParam;
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        m_filePath = refInParam.FilePath;
	        m_bOneFile = refInParam.bOneFile;
	
	        List<DIRINFO2> lstResult = null;
	
	        // //////////////////查找文件列表/////////////////////////
	        try {
	        	// Null means setup, the parameter check or a search request failed; an empty list
	        	// means the device has no matching record.
	        	lstResult = getPlaybackFileList(hLoginID, refInParam, refOutParam, playBackMdl);
	        	if (null == lstResult) {
	        		return false;
	        	}
	        	if (lstResult.size() == 0) {
                    CManager.instance().setLastError(AVNetSDK.AV_NO_Record);
	        		return false;
	        	}   
	        	transformDIRINFO2(lstResult);
	        	
	        	// The reported range runs from the first file's start to the last file's end, so
	        	// files 08:00–09:00 and 13:00–14:00 give 08:00 to 14:00 despite the gap.
	        	DIRINFO2 firstDirInfo = lstResult.get(0);
	        	DIRINFO2 lastDirInfo = lstResult.get(lstResult.size() - 1);
	        	AV_Time startTime = new AV_Time(firstDirInfo.nSYear,firstDirInfo.nSMonth,firstDirInfo.nSDay,firstDirInfo.nSHour,firstDirInfo.nSMin,firstDirInfo.nSSec,0);
	        	AV_Time endTime = new AV_Time(lastDirInfo.nEYear, lastDirInfo.nEMonth,lastDirInfo.nEDay,lastDirInfo.nEHour,lastDirInfo.nEMin,lastDirInfo.nESec,0);
	        	if (null != refInParam.playerEventListener) {
	        		refInParam.playerEventListener.onRecordInfo(mWindowIndex, startTime, endTime, m_lstFileInfo);
	        	}
	        	if (null != refInParam.downLoadListener) {
	        		refInParam.downLoadListener.onRecordInfo(refInParam.pUserParam, startTime, endTime, m_lstFileInfo);
	        	}
	
	        	// The raw search results are released here; from now on only m_lstFileInfo is
	        	// used.
	        	lstResult.clear();
	            lstResult = null;
	            System.gc();
	        } catch (Exception e) {
	            e.printStackTrace();
	            return false;
	        } catch (java.lang.OutOfMemoryError e) {
	            e.printStackTrace();
	            CManager.instance().setLastError(AVNetSDK.AV_OUT_OF_MEMORY);
	            if (null != lstResult) {
	                lstResult.clear();
	                System.gc();
	            }
	            return false;
	        }
	
	        // Registration with the device's operation data happens only after a non-empty list
	        // was found; stopPlayback removes it again.
	        m_nChannelID = refInParam.nChannelID;
	        ((CDevice) hLoginID).getOperateData().addPlayback(this);
	
	        // Playback starts with the earliest file found.
	        m_curFileInfo = m_lstFileInfo.get(0);
	
	        //打开播放
        	if (m_playbackParam.playView != null)
        	{
                m_hPlayHandle = AVPlaySDK.openStream(null, 500, 1, false, this);
                if(m_hPlayHandle == null){
                    return false; 
                }
	            boolean bRetValue = AVPlaySDK.play(m_hPlayHandle, m_playbackParam.playView, this);
	            // If play fails the stream is closed and the handle cleared, so later calls see no
	            // player handle.
	            if(bRetValue == false)
	            {
	                AVPlaySDK.closeStream(m_hPlayHandle);
	                m_hPlayHandle = null;
	                return false;
	            }
        	} else {
                // Without a view nothing calls notifyInputData, so the state is set to Playing at
                // once and onData can pass data to the data listener.
                m_playerState = PlayerState.Playing;
        	}
        	// Without bAutoDown nothing is downloaded until seekPlay or startDownloadFile is
        	// called.
        	if (m_playbackParam.bAutoDown){
        		boolean bRet = startDownloadFile(m_lstFileInfo.get(0));
	            if (false == bRet){
		            CManager.instance().setLastError(AVNetSDK.AV_Network_Error);
		            return false;
	            }
        	}
	
	        return true;
    	}
    }
    
    /**
     * Pauses or resumes the network stream and the player together.
     */
    public boolean pausePlayback(boolean bPause)
    {
        return pausePlayback(bPause, bPause);
    }

    //设置暂停回放 bPauseNet-是否对网络回放,bPausePlay-是否对播放器对象
    public boolean pausePlayback(boolean bPauseNet, boolean bPausePlay)
    {
        boolean bResult = false;

        if (m_device == null || m_device.isDisConnect())
        {
            return bResult;
        }
        
        //有播放窗口时才暂停播放器
        if(m_playbackParam.playView != null)
        {
            // The player is paused or resumed whether or not the network request below succeeds.
            AVPlaySDK.pause(m_hPlayHandle, bPausePlay);
        }
        
        // For protocol version 6 or higher the request also carries the protocol version and the
        // sub-connection ID.
        DownloadFilePauseRequest pdu = new DownloadFilePauseRequest();
        pdu.setChannelID(m_playbackParam.nChannelID);
        pdu.setPause(bPauseNet);
        if(m_device != null && m_device.getDevInfo() != null && m_device.getDevInfo().protocol_version >= 6) {
        	pdu.mProtocalVer = m_device.getDevInfo().protocol_version;
        	pdu.mConnectId = m_nConnectID;
        }

        COperate operate = new COperate();
        operate.setSendPDU(pdu);

        // Only a result of 0 from pushOperate counts as success.
        if (m_device.pushOperate(operate) == 0)
        {
            bResult = true;
        }

        return bResult;
    }

    //临时抓图
    public boolean snapPicture(String strFileName, int nQuality)
    {
        return AVPlaySDK.snapPicture(m_hPlayHandle, strFileName, nQuality);
    }
    
    //使能图像渲染
    public void enableRender(boolean bRender)
    {
        AVPlaySDK.enableRender(m_hPlayHandle, bRender);
    }
    /**
     * 是否隐藏未缩放区域，然后图像不变形
     * @param isScale true 隐藏未缩放区域; false-显示未缩放区域
     */
    public void enableImageScale(boolean isScale)
    {
    	 AVPlaySDK.EnableImageScale(m_hPlayHandle, isScale);
    }
    //设置是否单帧播放
    public void setPlayOneFrameMode(boolean byFrame)
    {
        if(m_playbackParam.playView != null){
            AVPlaySDK.setPlayOneFrameMode(m_hPlayHandle,byFrame);
        }
    }

    //单帧播放
    public void playOneFrame()
    {
        if(m_playbackParam.playView != null){
            AVPlaySDK.playOneFrame(m_hPlayHandle);
        }
    }

    /**
     * Without a player handle, which means no view or after stopPlayback, this returns false and
     * getPlaySpeed returns -1.
     */
    public boolean setPlaySpeed(int nMultiSpeed)
    {
        return m_hPlayHandle == null ? false : AVPlaySDK.setPlaySpeed(m_hPlayHandle, nMultiSpeed);
    }
    
    public int getPlaySpeed()
    {
        return m_hPlayHandle == null ? -1 : AVPlaySDK.getPlaySpeed(m_hPlayHandle);
    }

    /**
     * Returns 2 when no file covers or follows the seek time, and otherwise 0; the stream and
     * player stay paused while the file and offset change and are resumed at the end.
     */
    public int seekPlay(AV_IN_Seek refInParam, AV_OUT_Seek pOutParam)
    {
        int nRet = 0;
        if(m_device == null || m_device.isDisConnect())return nRet;
        // Pausing first keeps data from the old position from reaching the player during the
        // switch.
        pausePlayback(true, true);
        
        AV_Time seekTime = refInParam.stuPlayPos; //需要seek到的时间

        // Clearing this stops notifyInputData from reporting the end of playback after a seek back
        // from the last file.
        m_bAllDown = false;

        RecordFileInfo seekRfi = getRecordFileInfoByTime(seekTime);
        // A seek time after the last file's end finds nothing; the stream is resumed and 2
        // returned.
        if (null == seekRfi){
        	CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param); 	
        	pausePlayback(false, false);
        	nRet = 2;
        	return nRet;
        }
        
        // This is the seconds between the file start and the seek time. For example, seeking to
        // 10:05:30 in a file that starts at 10:00:00 gives 330 seconds. A time in a gap gives 0,
        // the start of the later file.
        int nOffsetTime = Math.max(0, getFileOffsetTime(seekRfi, seekTime));

        // Seeking within the current file needs a new download only when that file already ended;
        // otherwise the running download just receives the seek below.
        if (seekRfi == m_curFileInfo) {
            if (seekRfi.bDownloadFinished){
            	seekRfi.bDownloadFinished = false;
            	startDownloadFile(seekRfi);
            }
        }
        else {
            // startDownloadFile sets m_curFileInfo itself once the earlier download stops, even if
            // opening the output or starting then fails.
            boolean bResult = startDownloadFile(seekRfi);
            if (bResult){
            	m_curFileInfo = seekRfi;
            }
        }
        // The offset is whole seconds from the file start; -1 is passed as the byte offset.
        sendSeek(nOffsetTime, -1);

        if (m_playbackParam.playView != null) {
            // The player position is set to 0 before data from the new offset arrives.
            AVPlaySDK.setPlayPos(m_hPlayHandle, 0);
        }
        pausePlayback(false, false);
        return nRet;
    }

    //获取回放文件列表
    public List<RecordFileInfo> getPlayBackFileList()
    {
        // Returns the list held by this object, not a copy, and null after stopPlayback.
        return m_lstFileInfo;
    }

    //停止回放
    public void stopPlayback()
    {
        //抓图、录像
        stopRecord();

        //发送关闭请求，不管返回什么结果都清空本地相关资源
        if(m_device != null && !m_device.isDisConnect())
        {
            // The stop request is queued without waiting for its result; the sub-connection is
            // removed only for protocol version 6 or higher, the case where one was created.
            DownloadFileStopRequest pdu = new DownloadFileStopRequest();
            pdu.m_nChannelID = m_nChannelID;
            COperate op = new COperate();
            op.setSendPDU(pdu);
            m_device.pushOperate(op);
            m_device.getOperateData().removePlayback(this);
            
            if (m_device != null && m_device.getDevInfo() != null && m_device.getDevInfo().protocol_version >= 6) {
            	m_device.removeSubTcpSocket(m_nConnectID);
            }
        }
        
        //关闭解码
        if(m_playbackParam.playView != null)
        {
        	// Takes the same lock that onData and notifyInputData take, so no input is fed to a
        	// handle while it is being closed.
        	synchronized (m_stateLock) {
        		AVPlaySDK.stop(this.m_hPlayHandle);
	            AVPlaySDK.closeStream(m_hPlayHandle);
	            m_hPlayHandle = null;
	            // With the state at Stop, later onData calls feed nothing to the player.
	            m_playerState = PlayerState.Stop;
			}
        }
        
        //关闭下载文件
        if (m_output != null)
        {
            try {
                // A failed close is only logged, so the file list is still cleared.
                m_output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        clear();
    }

    /**
     * After this getPlayBackFileList returns null.
     */
    private void clear()
    {
        if (null != m_lstFileInfo)
        {
            m_lstFileInfo.clear();
            m_lstFileInfo = null;
            System.gc();
        }
    }

    /**
     * Creates each directory named before a '/' in filePath, one level per recursive call, under
     * file or the working directory when file is null. For "a/b/name" it makes "a", then "a/b",
     * and leaves "name" as the start of a file name. It returns false when the path has no '/' or
     * the first directory cannot be made.
     */
    private boolean createFilePath(File file, String filePath) {
        boolean bCreated = false;

        int index = filePath.indexOf("/");
        if (index == -1) {
            return bCreated;
        }
        // A leading '/' is removed before the first segment is taken.
        if (index == 0) {
            filePath = filePath.substring(index + 1, filePath.length());
            index = filePath.indexOf("/");
        }
        String path = filePath.substring(0, index);

        File fPath;
        if (file == null) {
            fPath = new File(path);
        } else {
            fPath = new File(file.getPath() + "/" + path);
        }
        
        if(fPath.exists())
        {
        	bCreated = true;
        }
        else
        {
	        if (fPath.mkdir() == false) {
	            return bCreated;
	        }
        }

        // Recursion stops when the '/' found is the last character, so a path ending in '/' makes
        // every segment a directory.
        if (index < filePath.length() - 1) {
            String exPath = filePath.substring(index + 1,
                    filePath.length());
            createFilePath(fPath, exPath);
        }
        bCreated = true;
        return bCreated;
    } 

    /**
     * Stops whatever download runs on the channel, makes this file current, prepares the save file
     * when a path is set, and starts the download. Returns false if the device is gone, the stop
     * fails, the folders or file cannot be made, or the start fails.
     */
    public boolean startDownloadFile(RecordFileInfo recordFileInfo)
    {
        boolean bResult = false;
        
        if(m_device == null || m_device.isDisConnect())return bResult;
        
        // Protocol version 5 is assumed when the device info is missing.
        int version = 5;
        if(m_device != null && m_device.getDevInfo() != null) {
        	version = m_device.getDevInfo().protocol_version;
        }
        CFileDownload download = new CFileDownload(m_device,0,recordFileInfo,m_nChannelID,version, m_nConnectID);

        // The new file becomes current only after the earlier download stopped, so a failed stop
        // leaves the previous file and output untouched.
        boolean bRet = download.stopDownload();
        if (bRet) {
            m_curFileInfo = recordFileInfo;
            bRet = false;
            if (m_filePath != null) {
                try {
                	boolean bCreated = createFilePath(null,m_filePath);
                    if (bCreated == false) {
                        return bResult;
                    }

                    // In one-file mode the output is opened once for the session and later files
                    // keep writing into it.
                    if (m_bOneFile){
                        if (m_output == null)
                        {
                            String strFileName = m_filePath + m_playbackParam.stuStartTime.toString() + ".dav";
							m_output =new FileOutputStream(strFileName);
                        } 
                    }else{
						String format = ".dav";
						// Files with nAudioOrVideo 0 are saved as .jpg; 16 and any other value
						// give .dav.
						if (recordFileInfo.nAudioOrVideo == 0) {
							format = ".jpg";
						} else if (recordFileInfo.nAudioOrVideo == 16) {
							format = ".dav";
						}
                    	String strFileName = m_filePath + recordFileInfo.startTime.toString() + format;
                    	// The previous file's output is closed before the next one is opened, so
                    	// each file has its own output.
                    	if (m_output != null) {
                    		m_output.close();
                    	}
                    	m_output = null;
						m_output = new FileOutputStream(strFileName);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return bResult;
                }
            }
          
            // The flag passed is true only when nothing is being saved to a file.
            bRet = download.startDownload(m_filePath == null);
        }
        bResult = bRet;
        return bResult;
    }
    /**
     * Sends a stop for the channel's download with no file info; returns false when the device is
     * gone.
     */
    public boolean stopDownloadFile(){
        boolean bResult = false;
        if(m_device == null || m_device.isDisConnect())return bResult;
        
        int version = 5;
        if(m_device != null && m_device.getDevInfo() != null) {
        	version = m_device.getDevInfo().protocol_version;
        }
        CFileDownload download = new CFileDownload(m_device,0,null,m_nChannelID,version, m_nConnectID);
        bResult = download.stopDownload();
        return bResult;
    }
    
    /**
     * Decides whether to use the newer record search and caches the answer in the device info: -1
     * means not yet asked, 3 means supported, and 0 is stored when the query says otherwise. If
     * the query itself fails nothing is cached, so the next call asks again.
     */
    private boolean SearchRecordProtocol(AV_HANDLE hLoginID)
    {
    	boolean bRecordProto = false;
    	CDevice device =  (CDevice)hLoginID;
    	int nSpecial = device.getInfo(Afk_dvrdevice_info.afk_device_info_type.dit_recordprotocol_type);
    	if (-1 == nSpecial)
    	{
    		AV_IN_SysInfo kInParam = new AV_IN_SysInfo();
    		AV_OUT_SysInfo kOutParam = new AV_OUT_SysInfo();
    		kInParam.nType = Afkinc.SYSINFO_PICTURE;
    		boolean bGet = AVNetSDK.AV_QuerrySystemInfo(hLoginID, kInParam, kOutParam);
    		int nSp = 0;
    		if (bGet){
    			RecordEnable recordEnable = (RecordEnable)kOutParam.val;
    			if (null != recordEnable && recordEnable.isSupportNewA5Query == 1) {
    				bRecordProto = true;
    				nSp = 3;
    				device.setInfo(Afk_dvrdevice_info.afk_device_info_type.dit_recordprotocol_type, nSp);
    			} else {
    				device.setInfo(Afk_dvrdevice_info.afk_device_info_type.dit_recordprotocol_type, nSp);	
    			}
    		}   		
    	}
    	else if (nSpecial == 3)
    	{
    		bRecordProto = true;
    	}
    	return bRecordProto;
    }

    /**
     * Searches the device for record files in the requested range, one request per page of at most
     * 16 entries, and returns them in search order; returns null when setup, the parameter check
     * or a request fails.
     */
    public List<DIRINFO2> getPlaybackFileList(AV_HANDLE hLoginID, AV_IN_PlayBackByTime refInParam, AV_OUT_PlayBackByTime refOutParam, CPlayBackFuncMdl playBackMdl)
    {
    	CDevice device = (CDevice)hLoginID;
    	Afk_connect_param_t stuConnParam = new Afk_connect_param_t();
    	stuConnParam.nConnType = 0;
    	stuConnParam.nInterfaceType = 1;
    	
    	
    	// For protocol version 6 or higher a sub-connection is also made, and its ID is kept for
    	// later pause, seek and stop requests.
    	boolean bRet = CManager.instance().getConfigMdl().SetupSession(m_device,refInParam.nChannelID, stuConnParam);
    	if (!bRet){
    		return null;
    	}
    	if(m_device != null && m_device.getDevInfo() != null && m_device.getDevInfo().protocol_version >= 6) {
			if (!CManager.instance().getDeviceMdl().createOneSubConnect(m_device, stuConnParam, stuConnParam.nConnectID, true)) {
				return null;
			}
			m_nConnectID = stuConnParam.nConnectID;
		}
    	//参数检查
        if (refInParam == null || refInParam.stuStartTime == null
                || refInParam.stuEndTime == null || refInParam.nChannelID < 0
                || (refInParam.nChannelID > device.getDevInfo().channelcount
                    && refInParam.nChannelID != 255))
        {
            // Channel 255 passes the check as well as channels 0 through channelcount.
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return null;
        }

        boolean bRecordProto = false;
        // Record type 9 asks which search protocol to use, and later keeps only entries with
        // nAudioOrVideo 0.
        if (refInParam.nRecordType == 9) {
        	bRecordProto = SearchRecordProtocol(hLoginID);
        }
        
        // 开始多次查找
        List<DIRINFO2> lstResult = new LinkedList<DIRINFO2>();
        boolean bFindEnd = false;

        AV_Time timeStart = refInParam.stuStartTime;
        AV_Time timeEnd = refInParam.stuEndTime;
        boolean firstFind = true;

        while (!bFindEnd) {
            SearchRecordRequest searchRecordPDU = new SearchRecordRequest();
            searchRecordPDU.setParam(timeStart, timeEnd, refInParam.nChannelID,
                    refInParam.nRecordType, refInParam.nSubType, firstFind ? 0
                            : 1, true, bRecordProto);
            // The first request carries 0 and every later one 1.
            if (firstFind) {
                firstFind = false;
            }

            COperate op = new COperate(OpType.REQ_SEARCH_RECORD);
            op.setSendPDU(searchRecordPDU);
            op.setRecvPDU(new SearchRecordResponse());

            // Waits up to the configured nWaitTime; any non-zero result is reported as a timeout.
            if (0 != playBackMdl.pushOperate(device, op, CManager.instance()
                    .getNetWorkParam().nWaitTime)) {
                CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                return null;
            }

            SearchRecordResponse searchResp = (SearchRecordResponse) op.getRecvPDU();
            DIRINFO2[] resultOfOneSearch = searchResp.m_searchResult;
            int nRecordCount = resultOfOneSearch.length;
            // A page with fewer than 16 entries is treated as the last one.
            if (nRecordCount < 16) {
                bFindEnd = true;
            }

            for (int i = 0; i < nRecordCount; i++) {
                AV_Time curEndTime = new AV_Time(resultOfOneSearch[i].nEYear, resultOfOneSearch[i].nEMonth,
                        resultOfOneSearch[i].nEDay, resultOfOneSearch[i].nEHour, resultOfOneSearch[i].nEMin,
                        resultOfOneSearch[i].nESec, 0);
                AV_Time curStartTime = new AV_Time(resultOfOneSearch[i].nSYear,
                        resultOfOneSearch[i].nSMonth, resultOfOneSearch[i].nSDay, resultOfOneSearch[i].nSHour,
                        resultOfOneSearch[i].nSMin, resultOfOneSearch[i].nSSec, 0);

                AV_Time searchEndTime = refInParam.stuEndTime;
                AV_Time searchStartTime = refInParam.stuStartTime;
                // A record ending after the requested end, or before the requested start, ends the
                // whole search and is not added; a file from 09:50 to 10:10 is left out of a
                // search ending at 10:00.
                if (ProtocolDefine.timeCmp(searchEndTime, curEndTime) < 0 || ProtocolDefine.timeCmp(searchStartTime, curEndTime) > 0) {
                    bFindEnd = true;
                    break;
                }
                // 结束时间早于开始时间的记录不加入结果
                if (ProtocolDefine.timeCmp(curEndTime, curStartTime) >= 0) {
                    if (m_playbackParam.nRecordType == 9) {
                        if (resultOfOneSearch[i].nAudioOrVideo == 0) {
                            lstResult.add(resultOfOneSearch[i]);
                        }
                    } else {
                        lstResult.add(resultOfOneSearch[i]);
                    }
                }

                // The next page starts at the end time of the last record seen; after a full page
                // whose last record ends at 10:30, the next request starts at 10:30.
                timeStart = curEndTime;
            }
        }

        return lstResult;
    }
    
	/**
	 * Rebuilds m_lstFileInfo in the same order as the results, reusing the list object if one
	 * exists; entries with nAudioOrVideo 0 get RecType 4.
	 */
	private void transformDIRINFO2(List<DIRINFO2> lstDirinfo2) {
		if (m_lstFileInfo == null) {
			m_lstFileInfo = new LinkedList<RecordFileInfo>();
		}
		m_lstFileInfo.clear();
		for (DIRINFO2 dirInfo2 : lstDirinfo2) {
			RecordFileInfo rInfo = new RecordFileInfo();
			rInfo.nCardNo = dirInfo2.nCardNo;
			rInfo.nAudioOrVideo = dirInfo2.nAudioOrVideo;
			rInfo.alarm = dirInfo2.alarm;
			rInfo.nFileSize = dirInfo2.nFileSize;
			rInfo.nStartCluster = dirInfo2.nStartCluster;
			rInfo.nDriveNo = dirInfo2.nDriveNo;
			rInfo.HInt = dirInfo2.HInt;
			rInfo.ImportantRecID = dirInfo2.ImportantRecID;		
			rInfo.RecType = (rInfo.nAudioOrVideo == 0) ? (byte) 4 : dirInfo2.RecType;
			// RecordFileInfo must already hold startTime and endTime objects, since their fields
			// are written directly.
			rInfo.startTime.nYear = dirInfo2.nSYear;
			rInfo.startTime.nMonth = dirInfo2.nSMonth;
			rInfo.startTime.nDay = dirInfo2.nSDay;
			rInfo.startTime.nHour = dirInfo2.nSHour;
			rInfo.startTime.nMinute = dirInfo2.nSMin;
			rInfo.startTime.nSecond = dirInfo2.nSSec;
			rInfo.endTime.nYear = dirInfo2.nEYear;
			rInfo.endTime.nMonth = dirInfo2.nEMonth;
			rInfo.endTime.nDay = dirInfo2.nEDay;
			rInfo.endTime.nHour = dirInfo2.nEHour;
			rInfo.endTime.nMinute = dirInfo2.nEMin;
			rInfo.endTime.nSecond = dirInfo2.nESec;

			m_lstFileInfo.add(rInfo);
		}
	}

    public int getChannelID()
    {
        return m_nChannelID;
    }

    /**
     * Returns the first file whose range contains the seek time, ends included, or else the first
     * file starting after it. With files 10:00–10:20 and 10:30–10:50, 10:20 gives the first, 10:25
     * the second and 11:00 null.
     */
    private RecordFileInfo getRecordFileInfoByTime(AV_Time seekTime){
        RecordFileInfo rfi = null;
        RecordFileInfo rfiTmp;
        for(Iterator<RecordFileInfo> iterator = m_lstFileInfo.iterator();iterator.hasNext();){
            rfiTmp = iterator.next();
            int nStartCmp = ProtocolDefine.timeCmp(rfiTmp.startTime, seekTime);
            int nEndCmp = ProtocolDefine.timeCmp(rfiTmp.endTime,seekTime);
            if (nStartCmp<=0 && nEndCmp>=0){
                rfi = rfiTmp;
                break;
            }
        }
        if (rfi == null){
            for(Iterator<RecordFileInfo> iterator = m_lstFileInfo.iterator();iterator.hasNext();){
                rfiTmp = iterator.next();
                int nStartCmp = ProtocolDefine.timeCmp(rfiTmp.startTime, seekTime);
                if (nStartCmp > 0){
                    rfi = rfiTmp;
                    break;
                }
            }
        }

        return rfi;
    }

    /**
     * Negative when the seek time lies before the file start, which happens when the file was
     * picked as the next one after a gap.
     */
    private int getFileOffsetTime(RecordFileInfo rfi, AV_Time seekTime)
    {
       int nRet = ProtocolDefine.getDifSeconds(seekTime, rfi.startTime);
       return nRet;
    }

    /**
     * The connect ID field holds the channel ID unless the device uses protocol version 6 or
     * higher, when the sub-connection ID is used. Any non-negative pushOperate result counts as
     * success, unlike pausePlayback, which needs 0.
     */
    private boolean sendSeek(int nOffsetTime, int nOffsetBytes)
    {
       DownloadFileSeekRequest dfsr = new DownloadFileSeekRequest();
       dfsr.m_nChannelID = m_nChannelID;
       dfsr.m_nConnectID = m_nChannelID;
       if (m_device != null && m_device.getDevInfo() != null && m_device.getDevInfo().protocol_version >= 6){
    	   dfsr.m_nConnectID = m_nConnectID;
       }
       dfsr.m_nOffsetByte = nOffsetBytes;
       dfsr.m_nOffsetTime = nOffsetTime;
       dfsr.m_nProtocolVersion = m_device.getDevInfo().protocol_version;

       COperate op = new COperate();
       op.setSendPDU(dfsr);

       return (m_device.pushOperate(op) >= 0);
    }

    /**
     * Receives stream buffers whose first 32 bytes are a header. With a save path the payload
     * after the header goes to the output file and nothing is played; without a view the whole
     * buffer, header included, goes to the data listener while the state is not Stop; with a view
     * the payload is fed to the player.
     */
    public int onData(byte[] buffer, int nBufLen)
    {
        int nRet = 0;

        if (m_filePath != null)
        {
            try
            {
                if (m_output != null) {
                    // A write error is only logged, so the download keeps running.
                    m_output.write(buffer, 32, nBufLen - 32);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        } else{ 
        	if (null == this.m_playbackParam.playView)//非播放状态才有数据回调
        	{
        		synchronized (m_stateLock) {
        			if (m_playerState == PlayerState.Stop) {
						return 0;
					}
				}
		        if(0 == nRet && null != this.m_playbackParam.dataListener)
		        {
	                // The listener's return value becomes this method's result.
	                return m_playbackParam.dataListener.onData(this, buffer, 0, nBufLen, null, m_playbackParam.pUserParam);
		        }
        	}
        	
            synchronized (m_stateLock)
            {   
                if (m_playerState != PlayerState.Stop)
                {
                    // A buffer of 32 bytes or less carries no payload and is skipped.
                    int nAVDataLen = nBufLen - 32;//解码库可能对输入数据长度有要求的地方要调整一下
                    if(nAVDataLen > 0)
                    {
                        boolean bRetValue = AVPlaySDK.inputData(m_hPlayHandle, buffer, 32, nBufLen - 32);
                        // When the player refuses input only the network stream is paused, so the
                        // player keeps what it has buffered; notifyInputData resumes the network
                        // because the state is no longer Playing.
                        if(bRetValue == false)
                        {
                            if (m_playerState == PlayerState.Pause) {
                                pausePlayback(true, false);
                            } else {
                                pausePlayback(true, false);
                                m_playerState = PlayerState.Pause;
                            }
                        }
                    }
                }
            }
        }
        return nRet;
    }


    /**
     * Handles player event 0 at a file end: closes the per-file output, marks the file finished,
     * stops its download, reports progress, then either finishes or moves to the next file. Other
     * event types are ignored.
     */
    public void OnEvent(int nEventType, Object val)
    {      
        synchronized (this) {
	        if (nEventType == 0)//文件结束事件
	        {
	            // In one-file mode the shared output stays open across files unless the finished
	            // file has nAudioOrVideo 0.
	            if (m_curFileInfo.nAudioOrVideo == 0 || !m_bOneFile){
	                try
	                {
	                    if (m_output != null)
	                    {
	                        m_output.flush();
	                        m_output.close();
	                        m_output = null;
	                    }
	                }
	                catch (IOException e)
	                {
	                    e.printStackTrace();
	                }
	            }
	            
	            int nSize = m_lstFileInfo.size();
	            int nIndex = m_lstFileInfo.indexOf(m_curFileInfo);
	            m_curFileInfo.bDownloadFinished = true;
	
	            int version = 5;
	            if(m_device != null && m_device.getDevInfo() != null) {
	                version = m_device.getDevInfo().protocol_version;
	            }
	            CFileDownload download = new CFileDownload(m_device,0,m_curFileInfo, m_nChannelID,version, m_nConnectID);
	            download.stopDownload();
	            if (m_playbackParam.downLoadListener != null) {
	            	// Progress is the file count and the one-based number of the finished file;
	            	// finishing the second of three gives onDownPos(3, 2).
	            	m_playbackParam.downLoadListener.onDownPos(nSize,nIndex + 1);
	            }
	            // If the current file is not in the list, indexOf gives -1 and the next file
	            // becomes the first one.
	            if (nIndex >= nSize - 1) {
	                stopDownloadFile();
	                if (m_output != null)
	                {
	                    try {
	                        m_output.flush();
	                        m_output.close();
	                        m_output = null;
	                    }
	                    catch (IOException e)
	                    {
	                        e.printStackTrace();
	                    }
	                }
	                // With everything downloaded, notifyInputData reports playBackFinish once the
	                // player's remaining time reaches 0.
	                m_bAllDown = true;
	            } else {
	                m_curFileInfo = m_lstFileInfo.get(nIndex + 1);
	                if (m_playbackParam.bAutoDown){
	                	startDownloadFile(m_curFileInfo);
	                }
	            }
	        }
        }
    }


    @Override
    public void notifyInputData(int nRemainTime)
    {
		if (nRemainTime <= 0 && m_bAllDown && null != m_playbackParam
				&& null != m_playbackParam.playerEventListener) {// all down
			m_playbackParam.playerEventListener.playBackFinish(this);
		} else {
			synchronized (m_stateLock) {
				// While playing, a resume is sent only when 1000 or less remains, and at most once
				// a second, so repeated callbacks do not each send a request.
				if (m_playerState == PlayerState.Playing) {
					if (nRemainTime <= 1000) {
						long time = System.currentTimeMillis();
						if ((time - mSendTimeMillis) > 1000) {// at most once per 1000ms
							pausePlayback(false, false);
							mSendTimeMillis = time;
						}
					}
				} else {
					// Any other state, such as after onData paused the network or at the start
					// with a view, resumes the network and becomes Playing.
					pausePlayback(false, false);
					m_playerState = PlayerState.Playing;
				}
			}
		}
    }

    /**
     * These player callbacks forward to playerEventListener when one is set and return 0.
     */
    @Override
    public int onLostFrame(IPlayHandle hPlayHandle)
    {
        if (null != m_playbackParam && null != m_playbackParam.playerEventListener) {
            m_playbackParam.playerEventListener.onFrameLost(this);
        }
        return 0;
    }

    @Override
    public int onSolutionChanged(IPlayHandle hPlayHandle, int video_width, int video_height)
    {
        if (null != m_playbackParam && null != m_playbackParam.playerEventListener) {
            m_playbackParam.playerEventListener.onResolutionChange(this, video_width, video_height);
        }
       return 0;
    }

    @Override
    public int onPlayPosition(IPlayHandle hPlayHandle, int nStartPos, int nEndPos, int nCurPos)
    {
        // Only curTime is filled in the position info.
        AV_Time curTime = ProtocolDefine.getAV_Time(nCurPos);
        AV_PlayPosInfo playPos = new AV_PlayPosInfo();
        playPos.curTime = curTime;

        // The listener's return value is passed back to the player.
        return (m_playbackParam.playerEventListener == null) ? 0 : m_playbackParam.playerEventListener.onPlayPos(this, playPos, m_playbackParam.pUserParam);
    }

    @Override
    public int onNotSupportStream(IPlayHandle hPlayHandle)
    {
        if (null != m_playbackParam && null != m_playbackParam.playerEventListener) {
            m_playbackParam.playerEventListener.onNotSupportedEncode(this);
        }

        return 0;
    }

    /**
     * Audio and recording need a player handle, so they return false when playback has no view or
     * has stopped.
     */
    public boolean openAudio()
    {
        return m_hPlayHandle != null ? AVPlaySDK.openAudio(m_hPlayHandle) : false;
    }

    public boolean closeAudio() {
        return m_hPlayHandle != null ? AVPlaySDK.closeAudio(m_hPlayHandle) : false;
    }

    /**
     * Reports the lost connection to netWorkListener with connected set to false; playback itself
     * is not stopped here.
     */
    public void onDisConnect()
    {
        if (null != m_playbackParam && null != m_playbackParam.netWorkListener) {
            m_playbackParam.netWorkListener.onConnectStatus(this, false, m_device, null);
        }
    }

    public boolean startRecord(AV_IN_StartRecord inPara) {
        return m_hPlayHandle == null ? false : AVPlaySDK.startRecord(m_hPlayHandle, inPara.filePath);
    }

    /**
     * Also called by stopPlayback before the player handle is closed.
     */
    public void stopRecord() {
        if (m_hPlayHandle != null) {
            AVPlaySDK.stopRecord(m_hPlayHandle);
        }
    }

    @Override
    public int onPlayStatus(PlayEvent playEvent) {
        // Only SD-card-full events are forwarded; others are ignored.
        if (playEvent.SDCardFull && null != m_playbackParam && null != m_playbackParam.playerEventListener) {
            m_playbackParam.playerEventListener.onPlayEvent(this, playEvent);
        }
        return 0;
    }
}
