/*
 * Finds devices on the local network and changes their settings over a multicast client, with this
 * object registered as the client's receive listener. A search sends one request without waiting
 * and passes each device announcement to the caller's listener while the searching flag is set;
 * stopping only clears that flag. A modify call blocks: its operation is stored in a map keyed by
 * the device MAC and then sent, and the calling thread waits on the operation's wait event until
 * onData decodes a matching config-change reply into it and signals, or the wait time runs out. If
 * the first reply's result is false, its encryption, random and realm values are sent back in a
 * second request.
 */
package com.mm.android.avnetsdk.module.devicesearch;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_IN_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_IN_SearchLanDevice;
import com.mm.android.avnetsdk.param.AV_OUT_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_OUT_SearchLanDevice;
import com.mm.android.avnetsdk.param.SearchLanDeviceListener;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceModifyFirstRequest;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceModifyFirstResponse;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceModifySecondRequest;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceModifySecondResponse;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceSearchRequest;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceSearchResponse;
import com.mm.android.tplayer.MulticastClient;
import com.mm.android.tplayer.MulticastListener;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 局域网搜索设备主要实现类
 * 
 */
public class CDeviceSearchMdl extends CFuncMdl implements MulticastListener
{
	/**
	 * Set by each successful StartSearchLanDevice call and invoked from onData for each device
	 * announcement; null until the first search starts.
	 */
	private SearchLanDeviceListener					m_searchLanDevListener	= null;						// 搜索设备的回调函数
	private MulticastClient									m_muticastClient				= new MulticastClient();		// 多播通信
	/**
	 * Read by onData: announcements that arrive while this is false are dropped with -1, and
	 * clearing it is all StopSearchLanDevice does.
	 */
	private boolean													m_isSearching						= false;						// 是否正在搜索
	/**
	 * Blocking operations keyed by device MAC; an entry exists only from registration until the
	 * wait in pushMuticastOperate ends, so a reply for an unregistered MAC is rejected, and a
	 * second wait on the same MAC replaces the earlier entry.
	 */
	private Map<String, COperate>	m_operators							= new ConcurrentHashMap<String, COperate>();	// 保存挂起的操作对象

	/**
	 * 开始搜索设备
	 * 
	 * @param inParam
	 *          搜索配置参数
	 * @param outParam
	 *          输出
	 * @return true 成功，false 参数非法
	 */
	public synchronized boolean StartSearchLanDevice(AV_IN_SearchLanDevice inParam, AV_OUT_SearchLanDevice outParam)
	{
		boolean result = true;
		if (null != inParam && null != inParam.searchDeviceListener)
		{
			m_isSearching = true;
			// Registers this object so data received by the multicast client reaches onData.
			m_muticastClient.setListener(this);
			m_searchLanDevListener = inParam.searchDeviceListener;
			MulticastDeviceSearchRequest reqest = new MulticastDeviceSearchRequest();
			COperate op = new COperate(OpType.NULL);
			op.setSRPDU(reqest, null);
			// The search request is sent without waiting; results arrive later through onData, so
			// true is returned once the request is handed to the client.
			pushMuticastOperate(op);
		} else
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			result = false;
		}
		return result;
	}

	/**
	 * 修改IP
	 * 
	 * @param inParam
	 *          修改IP参数
	 * @param outParam
	 *          输出
	 * @return true 成功，false 失败
	 */
	public boolean ModifyLanDevice(AV_IN_ModifyLanDevice inParam, AV_OUT_ModifyLanDevice outParam)
	{
		boolean result = false;
		// 发送第一次修改IP的请求。
		MulticastDeviceModifyFirstResponse modifyFirstRep = new MulticastDeviceModifyFirstResponse();
		MulticastDeviceModifyFirstRequest modifyFirstReq = new MulticastDeviceModifyFirstRequest();
		modifyFirstReq.lanDev = inParam.lanDevice;
		COperate op = new COperate(OpType.NULL);
		op.setSRPDU(modifyFirstReq, modifyFirstRep);
		// Waits twice the configured network wait time, registered under the device MAC so onData
		// can route the reply here; a negative result means no reply was signalled before the wait
		// ended.
		int nRet = pushMuticastOperate(op, CManager.instance().getNetWorkParam().nWaitTime * 2, inParam.lanDevice.MAC);
		if (nRet < 0)
		{
			// 等待超时
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		} else
		{
			if (modifyFirstRep.result)
			{
				// 修改成功。
				result = true;
			} else
			{
				// 发送第二次修改IP的请求。
				MulticastDeviceModifySecondResponse modifySecondRep = new MulticastDeviceModifySecondResponse();
				MulticastDeviceModifySecondRequest modifySecondReq = new MulticastDeviceModifySecondRequest();
				modifySecondReq.lanDev = inParam.lanDevice;
				// The second request carries back values taken from the first reply, so it is only
				// sent after a first reply has arrived.
				modifySecondReq.encryption = modifyFirstRep.encryption;
				modifySecondReq.random = modifyFirstRep.random;
				modifySecondReq.realm = modifyFirstRep.realm;
				COperate op1 = new COperate(OpType.NULL);
				op1.setSRPDU(modifySecondReq, modifySecondRep);
				nRet = pushMuticastOperate(op1, CManager.instance().getNetWorkParam().nWaitTime * 2, inParam.lanDevice.MAC);
				if (nRet < 0)
				{
					// 等待超时
					CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				} else
				{
					if (modifySecondRep.result)
					{
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 收到响应回调后，判断具体响应类型，并对数据进行反序列化
	 * 
	 * @param buffer
	 *          回调数据
	 * @param nLen
	 *          数据长度
	 * @return 0 正常，其他值异常
	 */
	@Override
	public synchronized int onData(byte[] buffer, int nLen)
	{
		int ret = -1;
		// At least a 32-byte header is needed before the length field at offset 16 is read.
		if (null == buffer || buffer.length < 32)
		{
			return -1;
		}
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

		// 扩展数据长度位于偏移16处，扩展数据从偏移32处开始
		int extLen = byteBuffer.getInt(16);
		// Rejects a length that would read past the buffer; for example, a 100-byte buffer allows
		// extLen from 0 to 68.
		if (extLen < 0 || extLen > buffer.length - 32)
		{
			return -1;
		}
		String strContent;
		try
		{
			strContent = new String(buffer, 32, extLen, "utf-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return 0;
		}

		// 搜索设备的回调
		if (strContent.contains("client.notifyDevInfo"))
		{
			if (!m_isSearching)
			{
				return -1;
			}
			MulticastDeviceSearchResponse rep = new MulticastDeviceSearchResponse();
			boolean bRet = rep.Deserialize(buffer);
			if (!bRet)
			{
				return -1;
			}
			m_searchLanDevListener.onFindDevice(0, rep.lanDevice);
			ret = 0;
		} else if (strContent.contains("client.notifyCfgChange"))
		{
			// 获取mac地址
			try
			{
				JSONObject object = new JSONObject(strContent);
				// getString throws JSONException when the key is missing, and the catch below
				// turns that into -1.
				String mac = object.getString("mac");
				if (null == mac)
				{
					return -1;
				}
				// The map is a concurrent one, since the sending thread puts and removes entries
				// under the operation's wait event lock instead.
				synchronized (m_operators)
				{
					if (!m_operators.containsKey(mac))
					{
						return -1;
					}
					COperate op = m_operators.get(mac);
					// 反序列化响应并唤醒等待的线程
					op.getRecvPDU().Deserialize(buffer);
					synchronized (op.getWaitEvent())
					{
						op.getWaitEvent().setEvent();
						// setEvent marks the operation as answered so the woken thread can tell a
						// reply from a timeout through bSet; notify must be called while holding
						// the event's monitor.
						op.getWaitEvent().notify();
					}
					ret = 0;
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				ret = -1;
			}

		}

		return ret;
	}

	/**
	 * 通过多播发送操作的请求数据
	 * 
	 * @param operate
	 *          操作对象
	 * @return 函数处理结果
	 */
	public int pushMuticastOperate(COperate operate)
	{
		// Always returns 0; the outcome of the send is not reported.
		m_muticastClient.send(operate.getSendPDU().Serialize());
		return 0;
	}

	/**
	 * 将操作推入缓存队列，阻塞等待回调
	 * 
	 * @param operate
	 *          操作对象
	 * @param nWaitTime
	 *          等待时间
	 * @param mac
	 *          mac地址
	 * @return 函数处理结果
	 */
	public int pushMuticastOperate(COperate operate, int nWaitTime, String mac)
	{
		int ret = -1;
		// A zero wait time sends without registering or waiting and returns 0 without checking for
		// any reply.
		if (nWaitTime == 0)
		{
			if (pushMuticastOperate(operate) == 0)
			{
				ret = 0;
			}
		} else
		{
			// Registering and sending happen while holding the wait event lock, so onData cannot
			// notify before this thread is waiting; the operation is registered before the send,
			// so a reply that comes at once finds it.
			synchronized (operate.getWaitEvent())
			{
				m_operators.put(mac, operate);
				if (pushMuticastOperate(operate) == 0)
				{
					try
					{
						// wait releases the event monitor so onData can take it and notify; the
						// timeout is in milliseconds.
						operate.getWaitEvent().wait(nWaitTime);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// Removed after waking whether or not a reply came, so onData rejects a late
					// reply for this MAC.
					m_operators.remove(mac);
					// bSet tells a notify from onData apart from a timeout or an interruption.
					if (operate.getWaitEvent().bSet)
					{
						ret = 0;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 停止搜索设备
	 * 
	 * @return null
	 */
	public synchronized Object StopSearchLanDevice()
	{
		// Later announcements are ignored; the listener and multicast client are left registered.
		m_isSearching = false;
		return null;
	}
}
