/*
 * Manages device sessions. login opens the main socket with retries, sends the login request
 * through the inherited pushOperate, runs a MAC-based authorization check, and sets up heartbeats.
 * It then refreshes alarm counts, probes sub-stream support and, for protocol version 5 devices,
 * opens per-channel sub-connections before registering the device. Registered devices live in one
 * shared list that is locked on itself by every method touching it, and logout refuses devices not
 * in that list. Failures are reported through refOutParam.emErrorCode or CManager's last error,
 * and failures after the main socket connects call device.clean() before returning null.
 */
package com.mm.android.avnetsdk.module.device;

import android.util.Log;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_Login_ErrorCode;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.param.Afk_connect_param_t;
import com.mm.android.avnetsdk.param.Afkinc;
import com.mm.android.avnetsdk.param.CFG_MediaAbility;
import com.mm.android.avnetsdk.param.E_ConfigType;
import com.mm.android.avnetsdk.param.ParamHelper;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.HeartBeatRequest;
import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.LoginRequest;
import com.mm.android.avnetsdk.protocolstack.LoginResponse;
import com.mm.android.avnetsdk.protocolstack.LogoutRequest;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.SubConnRegRequest;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassDevATTR;
import com.mm.android.avnetsdk.utilty.CheckMac;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CDeviceFuncMdl extends CFuncMdl {
    /**
     * Devices that finished login successfully; the list object is also the monitor for all access
     * to it.
     */
    private List<CDevice> m_allDevice = new LinkedList<CDevice>();


    /**
     * Returns the new CDevice as the session handle, or null with an error code written to
     * refOutParam, so refOutParam must be non-null even when refInParam is null.
     */
    public AV_HANDLE login(AV_IN_Login refInParam,
                            AV_OUT_Login refOutParam) {
        if (null ==refInParam){
            refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_Error;
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);

            return null;
        }
        // If nConntryNum is zero the loop below never runs, ret stays 0 and the code carries on as
        // though the main socket had connected.
        int ret = 0;
        // 创建并赋值
        CDevice device = new CDevice();
        device.setConnectStatusListener(refInParam.connStatusListener);
        // 连接
        int i = 0;
        // Each attempt uses nConnTime and the loop stops at the first 0 result; with nConntryNum 3
        // and failures on tries 1 and 2, try 3 decides, and ret keeps the last attempt's code.
        for ( ; i < CManager.instance().getNetWorkParam().nConntryNum; i++) {
            Log.d("Conn", "Connect start to connect " + String.valueOf(i+1) + ":" + String.valueOf(CManager.instance().getNetWorkParam().nConntryNum));
            int nRet = device.getMainSocket().connect(refInParam.strDevIP,
                                                  refInParam.nDevPort,
                                                  CManager.instance().getNetWorkParam().nConnTime);
            ret = nRet;
            if (0 == nRet) {
                Log.d("Conn", "Main Connect success " + String.valueOf(i+1) + ":" + String.valueOf(CManager.instance().getNetWorkParam().nConntryNum));
                break;
            }
            Log.d("Conn", "Main Connect failed " + String.valueOf(i+1) + ":" + String.valueOf(CManager.instance().getNetWorkParam().nConntryNum));
        }
        // 未连接失败
        if (0 != ret) {
            refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_Error_Connect;
            return null;
        }

        // 发送登陆请求
        LoginRequest lq = new LoginRequest();

        // The millisecond timestamp string goes out with the login and is reused by CheckPirate,
        // so both must use this same value.
        long time = System.currentTimeMillis();
        String strRandom = String.valueOf(time);
        lq.m_strOEM = CManager.instance().getLogicControler().oemString;
        lq.setUsername(refInParam.strUsername);
        lq.setPassword(refInParam.strPassword);
        lq.setRandom(strRandom);
        COperate loginOperate = new COperate(OpType.REQ_LOGIN);
        loginOperate.setSendPDU(lq);
        loginOperate.setRecvPDU(new LoginResponse());
        // Any non-zero result from the blocking wait of up to nWaitTime is reported as a timeout,
        // whatever its cause.
        int nResult = super.pushOperate(device, loginOperate,
                                          CManager.instance().getNetWorkParam().nWaitTime);
        if (nResult != 0) {
            refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_Error_Timeout;
            device.clean();
            return null;
        }
        // 解析回包
        LoginResponse lp = (LoginResponse) loginOperate.getRecvPDU();
        if (!lp.isLoginSuccess()) {
            refOutParam.emErrorCode = ParamHelper.loginErrorConvert(
                                          lp.getM_resultCode());
            device.clean();
            return null;
        }

        Afk_dvrdevice_info stuDevInfo = lp.getM_stuDevInfo();
        // A result of -2 means a MAC was obtained but every check rejected it; it is mapped
        // through loginErrorConvert(7).
        int result = CheckPirate(device, stuDevInfo, strRandom);
        if (result != 0) {
            if(result == -1){
                refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_Error_Timeout;
            } else if(result == -2){
                refOutParam.emErrorCode = ParamHelper.loginErrorConvert(7);
            }
            device.clean();
            return null;
        }
        // 启动心跳机制
        IPDU heartbeat = new HeartBeatRequest();
        // The heartbeat PDU is serialized once and replayed as the keep-alive buffer. Disconnect
        // detection is on and reconnect is off, so a dropped main link is reported rather than
        // re-established.
        device.getMainSocket().setKeepLiveBuf(heartbeat.Serialize());
        device.getMainSocket().setDetectDisconnect(true);
        device.getMainSocket().setReconnectEnable(false);
       
        AV_IN_SysInfo vInParam=new AV_IN_SysInfo();
        AV_OUT_SysInfo vOutParam=new AV_OUT_SysInfo();
        vInParam.nType=Afkinc.SYSTEM_INFO_DEV_ATTR;
        // This query runs over the already authenticated session. On success its alarm input and
        // output counts replace the ones from the login response before they are saved. On failure
        // the login values stay.
        boolean success = AVNetSDK.AV_QuerrySystemInfo(device, vInParam, vOutParam);
       
        if ( success)
        {
        	ClassDevATTR devAttr=(ClassDevATTR)vOutParam.val;
        	if ( devAttr != null )
        	{
        		stuDevInfo.alarminputcount=devAttr.iAlarmInCaps;
        		stuDevInfo.alarmoutputcount=devAttr.iAlarmOutCaps;
        	}
        }
        // 保存设备信息
        device.updateDeviceInfo(stuDevInfo, refInParam.strDevIP,
                                refInParam.nDevPort, refInParam.strUsername,
                                refInParam.strPassword);

        // 设备信息保存到AV_OUT_Login中。
        refOutParam.nProtocolVersion = stuDevInfo.protocol_version;
        refOutParam.strDeviceType = stuDevInfo.szDevType;
        // ispal true gives 0 and false gives 1.
        refOutParam.nVideoStandard = stuDevInfo.ispal ? 0 : 1; //0为PAL  1为NTSC
        refOutParam.nChannelCount = stuDevInfo.channelcount;
        // For example 16 channels with 4 analog gives 12 digital channels.
        refOutParam.nDigitalChnNum = stuDevInfo.channelcount - stuDevInfo.AnalogChnNum; //数字量通道数 == 总通道数 - 模拟通道数

        //判断是否支持辅助码流
        AV_IN_Config supportInParam = new AV_IN_Config();
        AV_OUT_Config supportOutParam = new AV_OUT_Config();
        supportInParam.type = E_ConfigType.MEDIA_CAPABILITY;
        CFG_MediaAbility meidaAblity = new CFG_MediaAbility();
        // Asks for media capability of channel 1, and the native parser returns flags in
        // extStream. Bit value 2 marks sub-stream support: 3 & 2 is 2, so support stays, while 1 &
        // 2 is 0, so it is disabled. If the query fails, setSupportSub is not called.
        meidaAblity.nInfoType = 0xFFFFFFD2;
        meidaAblity.nChannelID = 1;
        supportInParam.value = meidaAblity;
        success = AVNetSDK.AV_GetDeviceConfig(device, supportInParam, supportOutParam);
        if(success){
            int[] CaptureSizeMask = new int[64];
            int extStream = NativeProtocolHelper.getExtStream((byte[])supportOutParam.value, CaptureSizeMask);
            if((extStream & 2) == 0){
                device.setSupportSub(false);
                Log.d("sql", "do not support assi");
            }
        }
        // 建立子连接
        if (stuDevInfo.protocol_version >= 5 && stuDevInfo.protocol_version < 6 && 2 != refInParam.nSpecCap && 6 != refInParam.nSpecCap) {
	        int IsQuickConfig = lp.getM_isQuickConfig();
	        int DiagnoseResult = lp.getM_resultCode();
	        // Login result code 8 makes each sub-connection wait for its registration
	        // acknowledgement.
	        boolean bSubConnWaitAck = (DiagnoseResult == 8);	        
	        Log.d("Conn", "SubConn start");
	        int nVideoChnCount = stuDevInfo.channelcount;
	        Afk_connect_param_t conn_param = new Afk_connect_param_t();
	        conn_param.strSevIp = device.getDevIp();
	        conn_param.nSevPort = device.getDevPort();
	        int nBeginIndex;
	        // nSpecCap 3 or 4, or the quick-config flag 1, start at the channel count, so only one
	        // sub-connection is made. Otherwise IDs 0 through channelcount are used; with 4
	        // channels that is IDs 0 to 4, five sockets.
	        if (3 == refInParam.nSpecCap) {   
	        	nBeginIndex = nVideoChnCount;
	        } else if (4 == refInParam.nSpecCap) {
	        	nBeginIndex = nVideoChnCount;
	        } else if (IsQuickConfig == 1 ) {
	        	nBeginIndex = nVideoChnCount;
	        } else {
	        	nBeginIndex = 0;
	        }
	        for (int indexType = nBeginIndex; indexType < nVideoChnCount + 1; indexType++) {
	            // The first sub-connection failure aborts the whole login with a connect error.
	            if (!createOneSubConnect(device, conn_param, indexType, bSubConnWaitAck)) {
	                Log.d("Conn", "SubConn NG");
	                refOutParam.emErrorCode = AV_Login_ErrorCode.AV_Login_Error_Connect;
	                device.clean();
	                return null;
	            }
	        }

	        // 将建立好的device放到全局列表中
	        addDeviceToList(device);
	        return device;
            
        }
        addDeviceToList(device);
        return device;
        
    }
    /**
     * Returns 0 when checking is skipped, when no MAC can be found, when the MAC is "noCheck", or
     * when any check passes. It returns -2 only if a MAC was found and every check failed.
     */
    private int CheckPirate(CDevice device, Afk_dvrdevice_info stuDevInfo, String strRandom){
        int result = 0;
        boolean isCheck = CManager.instance().getLogicControler().isSkipCheckPirate;
        if(!isCheck){  //不跳过盗版校验
            String Mac =  stuDevInfo.strMac;
            if(null == Mac){
                // The login response had no MAC, so it is read from the device's network
                // configuration. That can yield null, which skips the check, or "noCheck".
                Mac = GetDevConfig_EthernetCfg(device);
            }else{
                // Normalizes "aa:bb:cc:dd:ee:ff" to "AABBCCDDEEFF", the same form getMacParser
                // produces.
                Mac = Mac.replaceAll(":", "");
                Mac = Mac.toUpperCase(Locale.US);
            }
            boolean success = false;
            if(null != Mac && !Mac.equals("noCheck")){
                // Writing the normalized MAC back means updateDeviceInfo later saves it with the
                // device.
                stuDevInfo.strMac = Mac;
                int ret = 0;
                // Without a random returned by the device, the MAC alone is validated natively.
                // Otherwise the native check also combines the login random with the device's
                // returned random. Both count 1 as a pass.
                if(null == stuDevInfo.strBackRandom){
                    ret = NativeProtocolHelper.DahuaMacValidate(Mac);
                    if(ret == 1){
                        success = true;
                    }
                }else{
                	ret = NativeProtocolHelper.DahuaAuthorizationCheck(Mac, strRandom, stuDevInfo.strBackRandom);
                	if(ret == 1){
                		success = true;
                	}
                }
                if(!success){
                	// Java-side MAC check, used only when the native check did not pass.
                	success = CheckMac.CheckMacValid(Mac);
                }
                if(!success){
                	result = -2;
                }
            }
        }
        return result;
    }
    
    //获取MAC
    private String GetDevConfig_EthernetCfg(AV_HANDLE lLoginID) {
    	String mac = null;
    	if (lLoginID == null)
    	{
    		CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return mac;
        }
    	AV_IN_SysInfo vInParam=new AV_IN_SysInfo();
        AV_OUT_SysInfo vOutParam=new AV_OUT_SysInfo();
        // Queries the device's function list; the keys present in the returned map decide which
        // network configuration blocks are read.
        vInParam.nType=26;
        vInParam.value="deviceFun";
        boolean bRet = AVNetSDK.AV_QuerrySystemInfo(lLoginID, vInParam, vOutParam);
        if (bRet) {
        	if (!vOutParam.success)
        	{
        		mac = "noCheck";
        		return mac;
        	}
        }
        else
        {
        	return mac;
        }
        
        boolean bEthernetEnable = false;
        boolean bDefaultEnable = false;
        // Only key presence is tested; the map values are ignored.
        HashMap<String, String> funMap = (HashMap<String, String>)vOutParam.val;
        String defaultE = "DEFAULTQUERY";
        String ethernetE = "DAHUA.MULTINET";
       if(funMap.containsKey(defaultE))
       {
    	   bDefaultEnable = true;
       }
       if(funMap.containsKey(ethernetE))
       {
    	   bEthernetEnable = true;
       }
       
       //多网卡
       if (bEthernetEnable)
       {
    	   AV_IN_Config dspInParam = new AV_IN_Config();
           AV_OUT_Config dspOutParam = new AV_OUT_Config();
           dspInParam.type = E_ConfigType.NORMAL_CFG;
           dspInParam.nNormalCfgType = 39;
           dspInParam.nNormalCfgSubType = 0;
           bRet = AVNetSDK.AV_GetDeviceConfig(lLoginID, dspInParam, dspOutParam);
           if (bRet)
           {
        	   try {
				// The configuration arrives as raw bytes and is decoded as UTF-8 text before
				// parsing.
				String ethernet =  new String((byte[])dspOutParam.value, "utf-8");
				mac = getMacParser(ethernet);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
           }
       }
       
       //默认网卡
       if (bDefaultEnable)
       {
    	   AV_IN_Config dspInParam = new AV_IN_Config();
           AV_OUT_Config dspOutParam = new AV_OUT_Config();
           dspInParam.type = E_ConfigType.NORMAL_CFG;
           dspInParam.nNormalCfgType = 39;
           dspInParam.nNormalCfgSubType = 1;
           bRet = AVNetSDK.AV_GetDeviceConfig(lLoginID, dspInParam, dspOutParam);
           if (bRet)
           {
        	   try {
       				String ethernet =  new String((byte[])dspOutParam.value, "utf-8");
       				mac = getMacParser(ethernet);
       			} catch (UnsupportedEncodingException e) {
       				e.printStackTrace();
       			}
           }
       }
       
       return mac;
       
    }
    
    /**
     * Expects text like "eth0,a,b,00:11:22:33:44:55::eth1,...&&eth0". The part after "&&" names
     * the default interface, records are separated by "::", and field 0 is the name while field 3
     * is the MAC. Here the result is "001122334455". It returns null when there is no "&&" part or
     * no name matches, and a matching record needs at least four fields.
     */
    private String getMacParser(String ethernet)
    {
    	String Mac = null;
    	if( null != ethernet){
            String[] splitEths = ethernet.split("&&");
            if(splitEths.length > 1){
                String tempDefaultEth = splitEths[1];
                if(null != splitEths[0]){
                    String[] splitTemps = splitEths[0].split("::");
                    int i = 0;
                    for(i = 0; i < splitTemps.length; i++){
                        String[] splitEthsMac = splitTemps[i].split(",");
                        String tempName = splitEthsMac[0];
                        if (tempDefaultEth.equals(tempName)) {
	                        Mac = splitEthsMac[3];
	                        Mac = Mac.replaceAll(":", "");
	                        Mac = Mac.toUpperCase(Locale.US);
	                        break;
                        }
                    }
                }
            }
        }
    	return Mac;
    }

    /**
     * Sends a logout carrying the login session id through the device's own queue, then cleans the
     * device and drops it from the registered list.
     */
    public void logout(AV_HANDLE lLoginID) {
        if (null ==lLoginID){
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return;
        }
            // Handles passed here are expected to be CDevice instances returned by login.
            CDevice device = (CDevice) lLoginID;
        if (device == null || device.getDevInfo() == null) {
            return;
        }
        if (!containDevice(device)) {
            CManager.instance().setLastError(AVNetSDK.AV_DEV_HAVE_LOGOUT);
            return;
        }
        LogoutRequest logoutReq = new LogoutRequest();
        logoutReq.setSessionId(device.getDevInfo().sessionId);

        COperate op = new COperate();
        op.setSendPDU(logoutReq);
        device.pushOperate(op);

        device.clean();
        // 将device从全局列表中去除
        removeDeviceFromList(device);
    }


    /**
     * Opens one extra socket to the device's address, retrying nConntryNum times with
     * nConnSpanTime between tries. It registers the socket under nConnectID and, on success, hands
     * it to the device. It returns false if the socket or device is unavailable, the device is
     * disconnected, or a required acknowledgement does not arrive.
     */
    public boolean createOneSubConnect(CDevice device, Afk_connect_param_t connParam, int nConnectID, boolean bSubConnWaitAck) {
        // 建立子连接
    	boolean bResult = false;
        CTcpSocket subTcpSocket = CTcpSocket.connectWithRetry(connParam.strSevIp,
                                      connParam.nSevPort,
                                      CManager.instance().getNetWorkParam().nConntryNum,
                                      CManager.instance().getNetWorkParam().nConnSpanTime);
        if (subTcpSocket == null || device == null || device.isDisConnect())
        {
            return bResult;
        }

        // 发送子连接注册包
        SubConnRegRequest scrReq = new SubConnRegRequest();
        scrReq.m_nConnectID = nConnectID;
        scrReq.m_nProtocolVersion = device.getDevInfo().protocol_version;
        scrReq.m_nChannelCount = device.getDevInfo().channelcount;
        scrReq.m_sessionID = device.getDevInfo().sessionId;
        byte[] data = scrReq.Serialize();

        // Version 6 and above always wait up to 3000 ms and also require byte 8 of the
        // acknowledgement to be 0. Older versions wait up to 5000 ms only when bSubConnWaitAck is
        // set. From login, only version 5 reaches this method.
        if(device.getDevInfo().protocol_version >= 6)
        {
        	// 设置不做断线检测
            subTcpSocket.setDetectDisconnect(false);
            
            // The write happens while this thread holds the event's monitor, so a notifier locking
            // the same object cannot signal before wait releases it. bSet is checked afterwards to
            // tell a real acknowledgement from a timeout or interrupt.
            synchronized(subTcpSocket.m_registerEvent) {
                try {
                    subTcpSocket.write(0, data);
                    subTcpSocket.m_registerEvent.wait(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(subTcpSocket.m_registerEvent.bSet == false || subTcpSocket.m_registerAck[8] != 0){
            	subTcpSocket.close();
            	return bResult;
            }
        } 
        else 
        {
        	// 设置不做断线检测
            subTcpSocket.setDetectDisconnect(false);

            if (bSubConnWaitAck)
            {
                synchronized(subTcpSocket.m_registerEvent) {
                    subTcpSocket.write(0, data);
                    try {
                        subTcpSocket.m_registerEvent.wait(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (subTcpSocket.m_registerEvent.bSet == false) {
                    subTcpSocket.close();
                    return bResult;
                }
            }
            else
            {
                subTcpSocket.write(0, data);
            }
        }

        // The device now owns the socket, keyed by its connect ID.
        device.addSubTcpSocket(nConnectID, subTcpSocket);

        return true;
    }

    public void addDeviceToList(CDevice device) {
        synchronized (m_allDevice) {
            m_allDevice.add(device);
        }
    }

    public void removeDeviceFromList(CDevice device) {
        synchronized (m_allDevice) {
            if (m_allDevice.contains(device)) {
                m_allDevice.remove(device);
            }
        }
    }

    public boolean containDevice(AV_HANDLE device) {
        synchronized (m_allDevice) {
            return m_allDevice.contains(device);
        }
    }

    /**
     * Each device's heartbeat runs while the list lock is held, so login and logout block on
     * adding or removing until the sweep finishes.
     */
    public void allHeartBeat() {
        synchronized (m_allDevice) {
            Iterator<CDevice> iter = m_allDevice.iterator();
            while (iter.hasNext()) {
                CDevice dev = iter.next();
                dev.heartbeat();
            }
        }
    }
}
