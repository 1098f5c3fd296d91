/*
 * Builds a GetParameterValues packet for the mobile event-message configuration. The 32-byte
 * header has 0xF4 at byte 0 and the body's byte length at offset 4, and the CRLF-separated UTF-8
 * text follows, using m_sequence as the transaction id. Deserialize always returns false.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class SMReceiverGetRequest implements IPDU 
{
	public int m_sequence = 0;
	
	@Override
	public byte[] Serialize() 
	{
		String strExt = String.format(Locale.US, "TransactionID:%d\r\nMethod:GetParameterValues\r\nParameterName:Dahua.Device.Network.Mobile.EventMessageSending.Cfg\r\n",m_sequence);
		
		byte[] byteExtends = null;
		try 
		{
			byteExtends = strExt.getBytes("utf-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		int extLen = byteExtends.length;
		
		byte[] byRet = new byte[extLen+32];
		byRet[0] = (byte) 0xF4;
		ExtByte.DWORD(byRet, 4, extLen);
		System.arraycopy(byteExtends, 0, byRet, 32, extLen);
		return byRet;
	}

	@Override
	public boolean Deserialize(byte[] serialize) 
	{
		return false;
	}
}
