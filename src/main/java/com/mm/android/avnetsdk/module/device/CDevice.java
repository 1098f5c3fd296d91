/*
 * Represents one connected device: it holds the login details, a main TCP socket and a map of
 * sub-connections keyed by connect ID, and routes operation requests to them. Every request is
 * first registered in one shared operation queue, then serialized and written to a socket, and the
 * caller may block until that request's wait event is signalled. The main socket and each
 * sub-socket added later are given the same queue, so a reply on any connection is matched against
 * one list. Disconnection and cleanup close every socket, and the disconnect path also tells the
 * listener and the queue once.
 */
package com.mm.android.avnetsdk.module.device;

import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.CSequenceOperate;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.ConnectStatusListener;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.IPDU;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CDevice implements AV_HANDLE {

    /**
     * Created and wired to this device and the shared queue in the constructor, so a device can
     * send requests before any socket is supplied from outside.
     */
    private CTcpSocket m_mainTcpSocket = new CTcpSocket();
    /**
     * Guarded by its own monitor as well as by the synchronized methods, because onDisConnect and
     * cleanSubTcpSockets lock only the map.
     */
    private Map<Integer,CTcpSocket> m_subTcpSockets = new HashMap<Integer,CTcpSocket>();
    private COperateData m_operateData = new COperateData();
    private String m_strUsername = null;
    private String m_strPassword = null;
    private String m_strDevIp = null;//设备ip
    private int m_nPort = 0;//设备端口号
    private Afk_dvrdevice_info m_devInfo = null;
    private int m_chnNameProVer = 0;//设备通道配置协议版本
    private ConnectStatusListener m_connectStatusListener = null;
    /**
     * Once true, further onDisConnect calls do nothing; clean also sets it, so a disconnect after
     * cleanup never reaches the listener.
     */
    private boolean m_bDisConnect = false;
    /**
     * Starts true, so sub-connections count as supported until setSupportSub says otherwise.
     */
    private boolean m_bSupportSub = true;

    /**
     * -1 means no value has been set; getInfo also returns -1 for any type it does not handle.
     */
    private int m_nRecordProto = -1; // 录像上报协议

    public CDevice () {
        m_mainTcpSocket.setDevice(this);
        m_mainTcpSocket.setOperateData(m_operateData);
        m_bDisConnect = false;
    }

    /**
     * 设置断线监听
     * @param connectStatusListener
     */
    public void setConnectStatusListener (ConnectStatusListener connectStatusListener) {
        m_connectStatusListener = connectStatusListener;

    }
    /**
     * 是否断链
     */
    public boolean isDisConnect() {
        return m_bDisConnect;
    }
    /**
     * 设置断链标志
     */
    public void onDisConnect () {
        // Only the first call closes the sockets and notifies anyone, so repeated disconnect
        // reports from several sockets give one callback.
        if (!m_bDisConnect) {
            m_bDisConnect = true;
            /**关闭所有连接**/
            m_mainTcpSocket.close();
            // Sub-sockets are closed but left in the map; removeSubTcpSocket or cleanSubTcpSockets
            // still has to drop them.
            synchronized(m_subTcpSockets) {
                Iterator<Integer> iter = m_subTcpSockets.keySet().iterator();
                while (iter.hasNext()) {
                    Integer connectID = iter.next();
                    CTcpSocket tcpSocket = m_subTcpSockets.get(connectID);
                    tcpSocket.close();
                }
            }
            if(m_connectStatusListener != null) {
                // Reports the loss with false and the stored address, so listeners learn which
                // device and port went down.
                m_connectStatusListener.onConnectStatus(this,false,m_strDevIp,m_nPort,null);
            }
            if (m_operateData != null) {
                m_operateData.onDisConnect();
            }
        }
    }
    /**
     * 获取操作队列
     * @return
     */
    public COperateData getOperateData () {
        return m_operateData;
    }

    /**
     * 清理设备
     */
    public void clean () {
        m_mainTcpSocket.close();
        cleanSubTcpSockets();
        // After this, pushOperate still writes to the socket but no longer registers the request,
        // so no reply can be matched to it.
        m_operateData = null;
        m_strUsername = null;
        m_strPassword = null;
        m_strDevIp = null;
        m_devInfo = null;
        m_bDisConnect = true;
    }
    /**
     * 发送操作请求
     * @param operate 操作请求
     * @param nWaitTime 等待回复请求时间
     * @return 若有回复，返回0，若无回复，返回-1.
     */
    public synchronized int pushOperate (COperate operate, int nWaitTime) {
        int nRet = -1;

        // A wait time of 0 sends without waiting: for example a push whose write returns 0 gives 0
        // at once, whether or not a reply ever comes.
        if (0 == nWaitTime) {
            int nPushResult = pushOperate(operate);
            if (0 == nPushResult) {
                nRet = 0;
            }
        }
        else {
            /**若需回复请求，则在此处阻塞操作线程，直到获得相应的回复请求**/
            synchronized (operate.getWaitEvent()) {
                int nPushResult = pushOperate(operate);
                if (0 == nPushResult) {
                    try {
                        // nWaitTime must not be negative, because Object.wait rejects negative
                        // timeouts.
                        operate.getWaitEvent().wait(nWaitTime);
                    }
                    catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    // wait can return on timeout, on interrupt or without cause, so the bSet flag,
                    // not the return from wait, decides whether a reply arrived.
                    if (operate.getWaitEvent().bSet) {
                        nRet = 0;
                    }
                    else {
                        nRet = -1;
                    }
                }
            }
        }
        return nRet;
    }
    /**
     * 发送操作请求
     * @param operate 操作请求
     * @return socket写入结果，无主连接时返回0.
     */
    public synchronized int pushOperate (COperate operate) {
        int nRet = 0;

        /**将命令添加到命令链表中**/
        if (m_operateData != null) {
            // The request is queued before it is written so that a reply arriving straight after
            // the write already has a matching entry.
            m_operateData.addOperate (operate);
        }

        /**write命令包到SOCKET中,发送命令**/
        if (m_mainTcpSocket != null) {
            // The result is whatever the socket write gives; callers treat 0 as success, and 0 is
            // also returned when there is no main socket.
            nRet = m_mainTcpSocket.write(0, operate.getSendPDU().Serialize());
        }
        return nRet;
    }
    /**
     * 发送操作请求
     * @param operate 操作请求
     * @param connectID 目标ID
     * @return socket写入结果，无对应子连接时返回0.
     */
    public synchronized int pushSubOperate (COperate operate, int connectID) {
        int nRet = 0;
        /**将命令添加到命令链表中**/
        if (m_operateData != null) {
            m_operateData.addOperate(operate);
        }

        /**write命令包到SOCKET中,发送命令**/
        if (m_subTcpSockets.containsKey(connectID)) {
            CTcpSocket socket = m_subTcpSockets.get(connectID);
            nRet = socket.write (0, operate.getSendPDU().Serialize());
        }
        return nRet;
    }
    /**
     * 发送序列操作请求
     * @param reqPDU 序列操作请求包
     * @param repPDU 序列操作回复包
     * @param nSequenceID 序列ID
     * @param nWaitTime 等待回复请求时间
     * @return 若有回复，返回0，若无回复，返回-1.
     */
    public synchronized int pushAsSequenceOperate (IPDU reqPDU, IPDU repPDU, int nSequenceID, int nWaitTime) {
        int nRet = -1;
        // Wraps the request and reply packets in a sequence operation that carries nSequenceID,
        // then sends it on the main socket with the timed wait above.
        CSequenceOperate op = new CSequenceOperate();
        op.setSequenceID(nSequenceID);
        op.setSendPDU(reqPDU);
        op.setRecvPDU(repPDU);
        nRet = pushOperate(op, nWaitTime);
        return nRet;
    }
    /**
     * 设置设备连接socket
     * @param tcpSocket
     */
    public void setMainTcpSocket(CTcpSocket tcpSocket) {
        // The new socket is stored as given; it is not linked to this device or the operation
        // queue here.
        m_mainTcpSocket = tcpSocket;
    }
    /**
     * 获取主连接Socket
     * @return 主连接
     */
    public CTcpSocket getMainSocket() {
        return m_mainTcpSocket;
    }
    /**
     * 增加子连接
     * @param nConnectID 子连接ID
     * @param subTcpSocket 子连接
     */
    public synchronized void addSubTcpSocket (int nConnectID, CTcpSocket subTcpSocket) {
        synchronized (m_subTcpSockets) {
            m_subTcpSockets.put(nConnectID, subTcpSocket);
        }

        // Sub-connections share the device queue, so replies read on them resolve requests
        // registered through pushSubOperate.
        subTcpSocket.setOperateData(getOperateData());
    }
    /**
     * 删除子连接
     * @param nConnectID 要删除的子连接ID
     */
    public synchronized void removeSubTcpSocket (int nConnectID) {
        synchronized (m_subTcpSockets) {
            if (m_subTcpSockets.containsKey(nConnectID)) {
                CTcpSocket subTcpSocket = m_subTcpSockets.get(nConnectID);
                // The socket is closed before it leaves the map, so a removed connection is never
                // left open but unreachable.
                subTcpSocket.close();
                m_subTcpSockets.remove(nConnectID);
            }
        }
    }
    /**
     * 获取子连接
     * @param nConnectID 子连接ID
     * @return 子连接
     */
    public synchronized CTcpSocket getSubTcpSocket (int nConnectID) {
        synchronized (m_subTcpSockets) {
            if (m_subTcpSockets.containsKey(nConnectID)) {
                return m_subTcpSockets.get(nConnectID);
            }
        }
        return null;
    }
    /**
     * 清除所有子连接
     */
    public void cleanSubTcpSockets () {
        synchronized (m_subTcpSockets) {
            for (CTcpSocket tcpSocket : m_subTcpSockets.values()) {
                tcpSocket.close();
            }
            // Clearing inside the same lock keeps other threads from seeing closed sockets still
            // listed.
            m_subTcpSockets.clear();
        }
    }
    /**
     * 更新设备信息
     * @param devInfo 设备信息
     * @param strDevIp 设备地址
     * @param nPort 设备端口
     * @param strUsername 设备用户名
     * @param strPassword 设备密码
     */
    public void updateDeviceInfo (Afk_dvrdevice_info devInfo, String strDevIp, int nPort, String strUsername, String strPassword) {
        m_devInfo = devInfo;
        m_strDevIp = strDevIp;
        m_nPort = nPort;
        m_strUsername = strUsername;
        m_strPassword = strPassword;
    }
    /**
     * 获取用户名
     * @return 用户名
     */
    public String getUsername () {
        return m_strUsername;
    }
    /**
     * 获取密码
     * @return 密码
     */
    public String getPassword () {
        return m_strPassword;
    }
    /**
     * 获取设备IP
     * @return 设备IP
     */
    public String getDevIp () {
        return m_strDevIp;
    }
    /**
     * 获取设备端口
     * @return 设备端口
     */
    public int getDevPort () {
        return m_nPort;
    }
    /**
     * 获取通道配置名称协议版本
     * @return 通道配置名称协议版本
     */
    public int getChnCfgProVersion() {
        return m_chnNameProVer;
    }
    /**
     * 设置设备通道名称协议版本
     * @param nVersion 设备通道名称协议版本
     */
    public void setChnCfgProVersion(int nVersion) {
        m_chnNameProVer = nVersion;
    }
    /**
     * 获取设备信息
     * @return 设备信息
     */
    public Afk_dvrdevice_info getDevInfo () {
        return m_devInfo;
    }
    /**
     * 对设备心跳
     */
    public void heartbeat() {
        //heart beat
        if(m_mainTcpSocket != null) {
            // Only the main connection is kept alive here; sub-connections get no heartbeat from
            // this method.
            m_mainTcpSocket.heartbeat();
        }
    }
    /**
     * 设置是否支持连接子连接
     * @param bSupport 
     */
    public void setSupportSub(boolean bSupport) {
        m_bSupportSub = bSupport;
    }
    /**
     * 获取是否支持子连接
     * @return
     */
    public boolean getSupportSub() {
        return m_bSupportSub;
    }
    /**
     * 设置录像上报协议
     * @param type
     * @param param
     */
    public void setInfo(Afk_dvrdevice_info.afk_device_info_type type, int param) {
        switch(type) {
            case dit_recordprotocol_type:
            {
                // Types other than the record protocol are ignored, so setting them does not
                // change any stored value.
                m_nRecordProto = param;
            }
            default:
                break;
        }
    }
    /**
     * 获取录像上报协议
     * @param type
     * @return
     */
    public int getInfo(Afk_dvrdevice_info.afk_device_info_type type) {
        int value = -1;
        switch(type) {
            case dit_recordprotocol_type:
            {
                // For example, after setInfo(dit_recordprotocol_type, 2) this returns 2; before
                // any set, or for any other type, it returns -1.
                value = m_nRecordProto;
            }
            default:
                break;
        }
        return value;
    }

    /**
     * 闪灯操作
     * @param reqPDU 序列操作请求包
     * @param repPDU 序列操作回复包
     * @param nSequenceID 序列ID
     * @param nWaitTime 等待回复请求时间
     * @return 若有回复，返回0，若无回复，返回-1.
     */
    public synchronized int flashLightAsSequenceOperate (IPDU reqPDU, IPDU repPDU, int nSequenceID, int nWaitTime) {
        int nRet = -1;
        // Builds and sends the packet in exactly the same way as pushAsSequenceOperate, with the
        // same return values: 0 when a reply arrives, and -1 otherwise.
        CSequenceOperate op = new CSequenceOperate();
        op.setSequenceID(nSequenceID);
        op.setSendPDU(reqPDU);
        op.setRecvPDU(repPDU);
        nRet = pushOperate(op, nWaitTime);
        return nRet;
    }
}
