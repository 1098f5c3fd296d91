/*
 * Frames a prepared JSON string into an F6 packet. mJsonString must be filled by the caller or a
 * subclass before Serialize, which stores the packet in mData and returns it.
 */
package com.mm.android.avnetsdk.protocolstack;

import android.util.Log;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;

public class F6ConfigSetRequest implements IPDU{
	public int mChannelID = -1;
	public int m_nSequenceID;
	public byte[] m_session;
	public String mMethodName;
	public String mJsonString = null;
	public byte[] mData = null;
	
	public F6ConfigSetRequest(){
		 
	}
	public F6ConfigSetRequest(int channelId,String methodName,int seqId,byte[] session){
		this.mChannelID = channelId;
		this.mMethodName = methodName;
		this.m_nSequenceID = seqId;
		this.m_session = session;
	}
	@Override
	public boolean Deserialize(byte[] pdu) {
		
		return false;
	}
	@Override
	public byte[] Serialize() {
		try {
			Log.d("test", mJsonString);
			byte[] pushData = mJsonString.getBytes("utf-8");
			int len = pushData.length;
			// Uses the same header layout as the get request: lengths at offsets 4 and 16,
			// sequence id at 8 and session bytes at 24 to 27. mData is replaced on every call, and
			// m_session needs at least 4 bytes.
			mData = new byte[32+len];
			mData[0] = (byte)0xf6; 
			ExtByte.DWORD(mData, 4, len);
			ExtByte.DWORD(mData, 8, m_nSequenceID);
			ExtByte.DWORD(mData, 16, len);
			System.arraycopy(m_session, 0, mData, 24, 4);
			System.arraycopy(pushData, 0, mData, 32, len);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return mData;
	}
}
