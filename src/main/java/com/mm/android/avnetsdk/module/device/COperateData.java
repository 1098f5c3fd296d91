/*
 * Routes each received device packet to whatever is waiting for it. Callers register pending
 * request operations and per-channel stream handlers (live view, playback, capture), plus one talk
 * and one GPS handler. processPacket reads the command byte at the start of the 32-byte header,
 * and sometimes a sub-type byte. It then either hands the packet straight to a stream handler or
 * picks the operation it answers. An answered operation is removed from its map before it
 * processes the copied bytes, so each registration receives at most one reply. onDisConnect tells
 * the live-view, playback and talk handlers that the link dropped.
 */
package com.mm.android.avnetsdk.module.device;

import android.util.Log;

import com.mm.android.avnetsdk.module.alarmSubscibe.CGpsSubscibe;
import com.mm.android.avnetsdk.module.capturePicture.CCapture;
import com.mm.android.avnetsdk.module.playback.CPlayBack;
import com.mm.android.avnetsdk.module.realplay.CRealPlay;
import com.mm.android.avnetsdk.module.talk.CTalk;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.CSequenceOperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.protocolstack.ProtocolDefine;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class COperateData {
	/**
	 * Pending requests keyed by operation type, so only one request per type can wait at a time;
	 * registering another of the same type replaces the first.
	 */
	private Map<OpType, COperate> m_mapCmdOp = new HashMap<OpType, COperate>();
	/**
	 * Pending sequenced requests, keyed by the sequence ID that the reply echoes back.
	 */
	private Map<Integer, COperate> m_mapSequenceOp = new HashMap<Integer, COperate>();
	/**
	 * Live-view handlers keyed by their channel ID, matched against header byte 8 as is.
	 */
	private Map<Integer,CRealPlay> m_mapRealPlay = new HashMap<Integer, CRealPlay>();
	/**
	 * Playback handlers keyed by their channel ID; processPacket looks them up with header byte 8
	 * minus one.
	 */
	private Map<Integer,CPlayBack> m_mapPlayBack = new HashMap<Integer, CPlayBack>();
	private Map<Integer,CCapture> m_mapCapture = new HashMap<Integer, CCapture>();
	private CTalk m_talk = null;
	private CGpsSubscibe m_gps = null;
	
	
	/**
	 * The NULL type is never stored. The sequenced type must be a CSequenceOperate, or the cast
	 * throws.
	 */
	public void addOperate(COperate op) {
		OpType opType = op.getOpType();
		switch (opType) {
			case NULL: {
				break;
			}
			case F4_F5_F6_SEQUENCE: {
				synchronized(m_mapSequenceOp) {
					CSequenceOperate seqOp = (CSequenceOperate) op;
					int nSequenceID = seqOp.getSequenceID();
					m_mapSequenceOp.put(nSequenceID, op);
				}
				break;
			}
			default: {
				synchronized(m_mapCmdOp) {
					m_mapCmdOp.put(op.getOpType(), op);
				}
				
				break;
			}
		}
	}
	
	public void processPacket(byte[] pbuf, int offset, int nLen) {
		// Drops input that is null, shorter than a header, or that would run past the array.
		// Example: with a 100-byte array, offset 80 and length 32, 80 > 68 and the packet is
		// ignored.
		if (pbuf == null || offset < 0 || nLen < 32 || offset > pbuf.length - nLen) {
			return;
		}
		// Handlers get their own copy, with the command byte at index 0.
		byte[] recvBuf = new byte[nLen];
		System.arraycopy(pbuf, offset, recvBuf, 0, nLen);

		byte cmd = pbuf[offset];
		OpType opType = OpType.NULL;
		// Most command bytes map straight to one operation type. 0xb4 and 0xb5 choose the type
		// from sub-type byte 8, and stream, audio and GPS packets are delivered here directly,
		// leaving opType NULL.
		switch (cmd) {
			case (byte) 0x83: {
				opType = OpType.REQ_MEDIA_ABILITY;
				break;
			}
			case (byte) 0xb0: {
				opType = OpType.REQ_LOGIN;
				break;
			}
			case (byte) 0xb3: {
				opType = OpType.REQ_CFG_GET_ENCODE;
				break;
			}
			case (byte) 0xb4: {
				byte nSubType = pbuf[offset + 8];
				switch (nSubType) {
					case 0x01: {
						opType = OpType.REQ_SI_DEVICE_ATTR;
						break;
					}
					case 0x02: {
						opType = OpType.REQ_SI_DEVICE_DISK;
						break;
					}
					case 0x04: {
						opType = OpType.REQ_SI_VIDEO_PROPERTY;
						break;
					}
					case 0x07: {
						opType = OpType.REQ_SI_DEVICE_ID;
						break;
					}
					case 0x08: {
						opType = OpType.REQ_SI_DEVICE_VERSION;
						break;
					}
					case 0x0a: {
						opType = OpType.REQ_SI_AUDIO_TALK_FORMAT;
						break;
					}
					case 0x19:{
						opType = OpType.REQ_SI_DEVICE_PICTURE;
						break;
					}
					case 0x1a: {
						opType = OpType.REQ_SI_DEVICE_FUN_LIST;
						break;
					}
					case 0x20: {
						opType = OpType.REQ_SI_FRONT_CAPTURE;
						break;
					}
					
					default: {
						break;
					}
				}
				break;
			}
			case (byte) 0xb5: {
				
				// A 0xb5 reply with a body carries the auth list or account data. A bare 32-byte
				// 0xb5 header can only answer a password change.
				if(nLen>32)
				{
					byte nSubType = pbuf[offset + 8];
					switch (nSubType) {
					case 0x01: {
						Log.d("permission", "get AuthList data");
						opType = OpType.REQ_UA_AUTH_LIST;
						break;
					}
					case 0x09: {
						Log.d("permission", "get UserAccount data");
						opType = OpType.REQ_UA_USER_ACCOUNT;
						break;
					}
					default: 
						break;
					}
				}
				else
				{
					byte nSubType = pbuf[offset + 8];
					switch (nSubType) {
					case 0x0a: {
						opType = OpType.REQ_UA_USER_MODIFYPW;
						break;
					}
					default:
						break;
					}
					
				}
				
				break;
			}
			case (byte) 0xb6: {
				opType = OpType.REQ_SEARCH_RECORD;
				break;
			}
			case (byte) 0xb8: {
				opType = OpType.REQ_CFG_GET_CHANNEL_NAME;
				break;
			}
			case (byte) 0xbb: {
				int nChannelID = (pbuf[offset + 8] & 0xff);
				CPlayBack playback = m_mapPlayBack.get(nChannelID - 1);
				if (playback != null) {
					ByteBuffer byteBuf = ByteBuffer.wrap(recvBuf, 0, nLen);
					byteBuf.order(ByteOrder.LITTLE_ENDIAN);
					// Reads the little-endian body length at byte 4 and an int at byte 15. An
					// empty body, or 18 at byte 15, is reported to playback as event 0 rather than
					// passed on as data.
					int nBodyLen = byteBuf.getInt(4);
					int nRet2 = byteBuf.getInt(15);
					if (nBodyLen == 0 || nRet2 == 18) {
						playback.OnEvent(0,null);
					} else {
						playback.onData(recvBuf, nLen);
					}
				}
				break;
			}
			case (byte) 0xbc: {
				int nChannelID = (pbuf[offset + 8] & 0xff);
				// Header byte 24 equal to 0x0A marks a snapshot frame for the capture handler; any
				// other value is live-view data for the same channel number.
				if(pbuf[offset+24] == (byte)0x0A)
				{
					CCapture capture = m_mapCapture.get(nChannelID);
					if(capture != null)
					{
						capture.onData(recvBuf, nLen);
					}
				}
				else
				{
					CRealPlay realplay = m_mapRealPlay.get(nChannelID);
					if (realplay != null) {
						realplay.onData(recvBuf, nLen);
					}
				}
				break;
			}
			case (byte) 0xc0: {
				opType = OpType.REQ_AUDIO_TALK;
				break;
			}
			case (byte) 0xc1: {
				opType = OpType.REQ_CFG_SET;
				break;
			}
			case (byte) 0xe3: {
				opType = OpType.REQ_ALARM_SEARCH;
				break;
			}
			case (byte) 0xf4: {
				String strContent = null;
				try {
					// Decoded as ISO-8859-1 only to search for the control-connection names. Both
					// names select the Passive operation type, and any other 0xf4 text is treated
					// as a sequenced reply.
					strContent = new String(pbuf, offset + 32, nLen - 32, "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (strContent.indexOf("Dahua.Device.Network.ControlConnection.AckSubChannel") != -1) {
					opType = OpType.EXT_Dahua_Device_Network_ControlConnection_Passive;
				} else if(strContent.contains("Dahua.Device.Network.ControlConnection.Passive")){
					opType = OpType.EXT_Dahua_Device_Network_ControlConnection_Passive;
				} else {
					opType = OpType.F4_F5_F6_SEQUENCE;
				}
				break;
			}
			case (byte) 0xf5: {
				opType = OpType.F4_F5_F6_SEQUENCE;
				break;
			}
			case (byte) 0xf6: {
				opType = OpType.F4_F5_F6_SEQUENCE;
				break;
			}
			case ProtocolDefine.CMD_AUDIO_DATA: {
				if (m_talk != null) {
					// The talk handler receives only the payload that follows the 32-byte header.
					m_talk.onData(recvBuf, 32, nLen - 32);
				}
				break;
			}
			case ProtocolDefine.CMD_GPS: {
				// GPS data is forwarded only for sub-type 0x02 with a body and a zero byte 16.
				if (m_gps != null && pbuf[offset + 8] == 0x02 && nLen > 32 && pbuf[offset+16] == 0x00) {
					m_gps.onData(recvBuf, 32, nLen - 32);
				}
				break;
			}
		}
		
		COperate operate = null;
		if (opType == OpType.F4_F5_F6_SEQUENCE) {
			int nSequenceIdInResp = 0;
			// Binary 0xf5/0xf6 replies carry the sequence ID as a little-endian int at header byte
			// 8. The index is absolute into pbuf, so offset is added.
			if ((cmd == (byte) 0xf5) || (cmd == (byte) 0xf6)) {
				ByteBuffer byteBuf = ByteBuffer.wrap(pbuf, offset, nLen);
				byteBuf.order(ByteOrder.LITTLE_ENDIAN);
				nSequenceIdInResp = byteBuf.getInt(offset + 8);
			} else if (cmd == (byte) 0xf4) {
				String strContent = null;
				try {
					// For 0xf4 the text after the first colon on the first line is parsed as the
					// ID. A first line of x:7 yields 7.
					strContent = new String(pbuf, offset + 32, nLen - 32, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String idPair = strContent.split("\r\n")[0];
				nSequenceIdInResp = Integer.parseInt(idPair.split(":")[1]);
			}
			
			// Lookup and removal share one lock, so a reply is claimed by only one thread, and a
			// repeated reply finds nothing.
			synchronized(m_mapSequenceOp) {
				if (m_mapSequenceOp.containsKey(nSequenceIdInResp)) {
					operate = m_mapSequenceOp.get(nSequenceIdInResp);
					m_mapSequenceOp.remove(nSequenceIdInResp);
				}
			}
			
		} else {
			synchronized(m_mapCmdOp) {
				if (m_mapCmdOp.containsKey(opType)) {
					operate = m_mapCmdOp.get(opType);
					m_mapCmdOp.remove(opType);
				}
			}
		}

		// The received bytes must be attached before process() runs, because the operation parses
		// its reply from them.
		if (operate != null) {
			operate.setRecvBuf(recvBuf, nLen);
			operate.process();
		}
	}
	/**
	 * 设置语音对讲回调
	 * @param talk
	 */
	public void setTalk(CTalk talk) {
		m_talk = talk;
	}
	/**
	 * 删除语音对讲回调
	 */
	public void removeTalk() {
		m_talk = null;
	}

	public void setGps(CGpsSubscibe gps){
		m_gps = gps;
	}

	/**
	 * 设置录像数据回调
	 * 
	 * @param playback
	 */
	public void addPlayback(CPlayBack playback) {
		if (m_mapPlayBack != null) {
			synchronized(m_mapPlayBack) {
				m_mapPlayBack.put(playback.getChannelID(), playback);
			}
		}
	}

	/**
	 * 删除录像数据回调
	 * 
	 * @param playback
	 */
	public void removePlayback(CPlayBack playback) {
		if (m_mapPlayBack != null) {
			synchronized(m_mapPlayBack) {
				m_mapPlayBack.remove(playback.getChannelID());
			}
		}
	}

	/**
	 * 得到 CPlayBack
	 * 
	 * @param nChannelID
	 * @return CPlayBack
	 */
	public CPlayBack getPlayback(int nChannelID) {
		return m_mapPlayBack.get(nChannelID);
	}
	/**
	 * 设置实时监视数据回调
	 * 
	 * @param realplay
	 */
	public void addRealplay(CRealPlay realplay) {
		if (m_mapRealPlay != null) {
			synchronized(m_mapRealPlay) {
				m_mapRealPlay.put(realplay.getChannelID(), realplay);
			}
		}
	}

	/**
	 * 删除实时监视数据回调
	 * 
	 * @param realplay
	 */
	public void removeRealplay(CRealPlay realplay) {
		if (m_mapRealPlay != null) {
			synchronized(m_mapRealPlay) {
				m_mapRealPlay.remove(realplay.getChannelID());
			}
		}
	}

	/**
	 * 得到 CRealPlay
	 * 
	 * @param nChannelID
	 * @return CRealPlay
	 */
	public CRealPlay getRealplay(int nChannelID) {
		return m_mapRealPlay.get(nChannelID);
	}
	
	/**
	 * 设置抓图数据回调
	 * 
	 * @param capture
	 */
	public void addCapture(CCapture capture){
		if(m_mapCapture != null){
			synchronized(m_mapCapture){
				m_mapCapture.put(capture.getChannelId(), capture);
			}
		}
	}
	/**
	 * 删除抓图数据回调
	 * 
	 * @param capture
	 */
	public void removeCapture(CCapture capture){
		if(m_mapCapture != null){
			synchronized(m_mapCapture){
				m_mapCapture.remove(capture.getChannelId());
			}
		}
	}
	/**
	 * 得到 CCapture
	 * 
	 * @param nChannelId
	 * @return CCapture
	 */
	public CCapture getCapture(int nChannelId){
		return m_mapCapture.get(nChannelId);
	}

	/**
	 * 设备断网处理
	 */
	public void onDisConnect() {
		// 释放实时监视
		if (m_mapRealPlay != null) {
			synchronized(m_mapRealPlay) {
				// Handlers are only notified here; they stay in the maps until their remove method
				// is called.
				Iterator<Integer> iterator = m_mapRealPlay.keySet().iterator();
				while (iterator.hasNext()) {
					Integer key = iterator.next();
					CRealPlay realPlay = m_mapRealPlay.get(key);
					realPlay.onDisConnect();
				}
			}
		}

		// 停止回放
		if (m_mapPlayBack != null) {
			synchronized(m_mapPlayBack) {
				Iterator<Integer> iterator = m_mapPlayBack.keySet().iterator();
				while (iterator.hasNext()) {
					Integer key = iterator.next();
					CPlayBack playBack = m_mapPlayBack.get(key);
					playBack.onDisConnect();
				}
			}
		}

		// 停止对讲
		if (m_talk != null) {
			// Talk is locked on the handler object itself rather than on a map.
			synchronized (m_talk) {
				m_talk.onDisConnect();
			}
		}
	}
}
