/*
 * Builds an AddObject request for a passive control connection with ConnectProtocol fixed at 0.
 * The transaction id is taken from SequenceHelper when the object is created, so every Serialize
 * of one instance repeats that id. The body ends with a blank line (double CRLF).
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

import java.util.Locale;

public class SessionRequest implements IPDU 
{
	private int mSequence = SequenceHelper.getNextID();
	
	public SessionRequest(int channelId) 
	{

	}

	@Override
	public byte[] Serialize() 
	{
		String extString = String.format(Locale.US, "TransactionID:%d\r\nMethod:AddObject\r\nParameterName:Dahua.Device.Network.ControlConnection.Passive\r\nConnectProtocol:%d\r\n\r\n",  mSequence, 0);
		// The text is all ASCII letters, digits and punctuation, so its character count equals its
		// byte count.
		int nExtLen = extString.length();
		byte[] mData = new byte[nExtLen + 32];
		mData[0] = (byte)0xF4;
		System.arraycopy(extString.getBytes(), 0, mData, 32, extString.length());
		ExtByte.DWORD(mData, 4, nExtLen);
		return mData;
	}

	@Override
	public boolean Deserialize(byte[] serialize) 
	{
		return false;		
	}	
}
