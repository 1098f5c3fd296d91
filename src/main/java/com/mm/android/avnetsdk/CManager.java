/*
 * Serves as the SDK's shared hub: one instance owns one object of each feature module, the network
 * parameters, a per-thread error table and a heartbeat thread. startup initializes the native
 * player and protocol layers, then starts the thread. The thread's run loop calls allHeartBeat on
 * the device module every two seconds until cleanup sets the exit flag and joins it. Modules
 * report failures with setLastError, and callers read them back with getLastError on the same
 * thread, which also clears the entry.
 */
package com.mm.android.avnetsdk;

import com.mm.android.avnetsdk.module.alarmSubscibe.CAlarmSubscibeFuncMdl;
import com.mm.android.avnetsdk.module.capturePicture.CCaptureFuncMdl;
import com.mm.android.avnetsdk.module.config.CConfigFuncMdl;
import com.mm.android.avnetsdk.module.control.CControlFuncMdl;
import com.mm.android.avnetsdk.module.device.CDeviceFuncMdl;
import com.mm.android.avnetsdk.module.devicesearch.CDeviceSearchMdl;
import com.mm.android.avnetsdk.module.iocontrol.CIOControlFuncMdl;
import com.mm.android.avnetsdk.module.playback.CPlayBackFuncMdl;
import com.mm.android.avnetsdk.module.push.CPushFuncMdl;
import com.mm.android.avnetsdk.module.realplay.CRealPlayFuncMdl;
import com.mm.android.avnetsdk.module.sysOperation.CsysOperationFuncMdl;
import com.mm.android.avnetsdk.module.sysinfo.CSysInfoMdl;
import com.mm.android.avnetsdk.module.talk.CTalkFuncMdl;
import com.mm.android.avnetsdk.module.userinfo.CUserInfoFuncMdl;
import com.mm.android.avnetsdk.param.AV_IN_NetParam;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.tplayer.TPObject;

import java.util.HashMap;

/**
*SDK管理类，负责SDK初始化、心跳线程和各功能模块的管理
*/
public class CManager implements Runnable {	
	private static CManager m_instance = null; // CManager实例指针
	private boolean m_bInit = false; // SDK初始化标记
	/**
	 * Keyed by the id of the thread that set the error, so errors from different threads do not
	 * overwrite each other.
	 */
	private HashMap<Long,Integer> m_lastErrorMap= new HashMap<Long,Integer>();  //错误号
	
	/**
	 * volatile so the heartbeat thread sees the value written by cleanup and leaves its loop.
	 */
	private volatile boolean m_bExit = false;  //线程退出标记
	/**
	 * Set to null after the join in cleanup, so a later startup builds a new Thread; a finished
	 * Thread cannot be started again.
	 */
	private Thread m_driveThread = null; 	//心跳驱动线程
	
	private CRealPlayFuncMdl m_realplayMdl = new CRealPlayFuncMdl(); // 实时监视模块类的实例指针
	private CPlayBackFuncMdl m_playbackMdl = new CPlayBackFuncMdl(); //回放模块类的实例指针
	private CTalkFuncMdl m_talkMdl = new CTalkFuncMdl(); //语音对讲模块类的实例指针
	private CDeviceFuncMdl m_deviceMdl = new CDeviceFuncMdl(); // 设备管理模块类的实例指针
	private CConfigFuncMdl m_configMdl = new CConfigFuncMdl();	// 设备配置功能类的实例指针
	private CControlFuncMdl m_ctrlMdl = new CControlFuncMdl();	// 云台控制模块类的实例指针
	private CPushFuncMdl m_pushMdl = new CPushFuncMdl();	//推送功能模块类的实例指针
	private CSysInfoMdl m_sysInfoMdl = new CSysInfoMdl(); //系统信息模块类的实例指针
	private CUserInfoFuncMdl m_userInfoMdl = new CUserInfoFuncMdl(); //用户信息模块类的实例指针
	private CIOControlFuncMdl m_ioConMdl = new CIOControlFuncMdl(); //IO控制模块类的实例指针
	private CAlarmSubscibeFuncMdl m_alarmMdl = new CAlarmSubscibeFuncMdl(); //报警订阅模块类的实例指针
	private CCaptureFuncMdl m_captureMdl = new CCaptureFuncMdl(); //前端抓图模块类的实例指针
	private LogicControler logicControler = new LogicControler();
	private CDeviceSearchMdl m_deviceSearchMdl = new CDeviceSearchMdl(); //设备搜索模块类的实例指针
	private CsysOperationFuncMdl m_sysCsysOperationFuncMdl = new CsysOperationFuncMdl(); //系统操作功能模块的类的实例指针
	/**
	 * Holds default values until setNetWorkParam replaces it; its nWaitTime bounds how long
	 * requests such as the alarm caps query wait.
	 */
	private AV_IN_NetParam m_netParam = new AV_IN_NetParam();
	
	public static CManager instance()
	{
		if(m_instance == null)
		{	
			m_instance = new CManager();
		}
		
		return m_instance;
	}

	/**
	 * 获取初始化状态
	 */
	public boolean getInit()
	{
		return m_bInit;
	}
	
	/**
	 * 初始化SDK，创建心跳线程
	 */
	public boolean startup()
	{		
		boolean result = false;
		
		// A second startup while already initialized does nothing and returns false.
		if ( !m_bInit )
		{
			int nRet = TPObject.startup(1);
			// Each native step must return a non-negative value; otherwise m_bInit stays false and
			// no thread starts.
			if( nRet >= 0 )
			{ 
				int nCheck = NativeProtocolHelper.DahuaEncryptInit();
				if ( nCheck >= 0 )
				{
					// 启动线程
					if(m_driveThread == null)
					{
						m_driveThread = new Thread(this);
					}
					
					// Reset before start, otherwise the flag left true by an earlier cleanup would
					// make run return at once.
					m_bExit = false;
					m_driveThread.start(); 
					
					m_bInit = true;
					result = true;
				}				
			}
		}
		return result;
	}
	
	/**
	* 关闭线程
	*/
	public void cleanup()
	{	
		// Without a successful startup there is no thread to join, so the whole block is skipped.
		if(m_bInit)
		{			
			TPObject.cleanup();
			
			m_bExit = true;
			
			try {
				// May block for about one two-second sleep plus one heartbeat pass, because run
				// checks the flag only at the top of its loop.
				m_driveThread.join();
				m_driveThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}				
			
			m_bInit = false;	
		}		
	}
	
	/**
	 * 设置错误码
	 * @param nErr 错误码
	 */
	public synchronized void setLastError(int nErr)
	{
		// A later error from the same thread replaces an earlier unread one.
		m_lastErrorMap.put(Thread.currentThread().getId(),nErr);
	}
	
	/**
	 * 获取错误码
	 */
	public synchronized int getLastError()
	{
		int ret = 0;
		// Returns 0 when the calling thread has no entry; reading removes it, so after
		// setLastError(5) one call returns 5 and the next returns 0.
		if(m_lastErrorMap.containsKey(Thread.currentThread().getId()))
		{
			ret= m_lastErrorMap.get(Thread.currentThread().getId());
			m_lastErrorMap.remove(Thread.currentThread().getId()); //置空数据避免内存泄露
		}
		
		return ret;
	}
	
	/**
	 * 获取实时监视模块类的实例指针
	 */
	public CRealPlayFuncMdl getReaplayMdl()
	{
		return m_realplayMdl;
	}
	
	/**
	 * 获取回放模块类的实例指针
	 */
	public CPlayBackFuncMdl getPlaybakMdl()
	{
		return m_playbackMdl;
	}
	
	/**
	 * 获取语音对讲模块类的实例指针
	 */
	public CTalkFuncMdl getTalkMdl()
	{
		return m_talkMdl;
	}
	
	/**
	 * 获取设备管理模块类的实例指针
	 */
	public CDeviceFuncMdl getDeviceMdl()
	{
		return m_deviceMdl;
	}
	
	/**
	 * 获取设备配置模块类的实例指针
	 */
	public CConfigFuncMdl getConfigMdl()
	{
		return m_configMdl;
	}
	
	/**
	 * 获取推送功能模块类的实例指针
	 */
	public CPushFuncMdl getPushMdl()
	{
		return m_pushMdl;
	}
	
	/** 
	 * 获取云台控制模块类的实例指针
	 */
	public CControlFuncMdl getCtrlMdl()
	{
		return m_ctrlMdl;
	}
	
	/**
	 * 获取系统信息模块类的实例指针
	 */
	public CSysInfoMdl getSysInfoMdl()
	{
		return m_sysInfoMdl;
	}
	
	/**
	 * 获取用户信息模块类的实例指针
	 */
	public CUserInfoFuncMdl getUserInfoMdl()
	{
		return m_userInfoMdl;
	}
	
	/**
	 * 获取IO控制模块类的实例指针
	 */
	public CIOControlFuncMdl getIOCtrMdl()
	{
		return m_ioConMdl;
	}
	
	/**
	 * 获取订阅报警模块类的实例指针
	 */
	public CAlarmSubscibeFuncMdl getAlarmMdl()
	{
		return m_alarmMdl;
	}
	
	/**
	 * 获取抓图模块类的实例指针
	 */
	public CCaptureFuncMdl getCaptureMdl()
	{
		return m_captureMdl;
	}
	
	/**
	 * 获取设备搜索模块类的实例指针
	 */
	public CDeviceSearchMdl getDeviceSearchMdl()
	{
		return m_deviceSearchMdl;
	}
	
	/**
	 * 设置网络参数
	 * @param netParam 网络参数
	 * @return 0
	 */
	public int setNetWorkParam( AV_IN_NetParam netParam)
	{
		// Stores the caller's object itself, so later changes the caller makes to it are seen
		// here.
		m_netParam =netParam;
		return 0;
	}
	
	/**
	 * 获取系统操作模块类的实例指针
	 */
	public CsysOperationFuncMdl getSysCsysOperationFuncMdl()
	{
		return m_sysCsysOperationFuncMdl;
	}
	
	/**
	 * 获取网络参数
	 */
	public AV_IN_NetParam getNetWorkParam()
	{
		return m_netParam;
	
	}
	
	public void setLogicControler(LogicControler logicControler) {
		this.logicControler = logicControler;
	}
	
	public LogicControler getLogicControler() {
		return logicControler;
	}
	
	// 线程函数，主要周期驱动所有有心跳的设备发送心跳信令
	@Override
	public void run()
	{
		// The flag is read once per pass, after the previous heartbeat, so an exit request takes
		// effect only at the next loop start.
		while ( !m_bExit)
		{
			try {
				// An interrupt only prints the trace, and the heartbeat still runs for that pass.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			m_deviceMdl.allHeartBeat();
		}		
	}
}
