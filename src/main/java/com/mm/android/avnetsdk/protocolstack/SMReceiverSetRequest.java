/*
 * Builds the same SetParameterValues packet as the receiver request, but the caller supplies
 * m_transactionID, so repeated Serialize calls reuse one id. The layout is 0xF4 at byte 0, the
 * body byte length written at offset 4 through ExtByte.DWORD, and the body copied from offset 32.
 */
package com.mm.android.avnetsdk.protocolstack;

import android.util.Log;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class SMReceiverSetRequest implements IPDU 
{
	public int m_transactionID;
	/**
	 * Each entry becomes one "Receivers:<number>" line, and null sends no receiver lines.
	 */
	public String[] m_mobileNumbers = null;
	public int m_enable = 0;
	public int m_type = 1;
	public String m_title = null;
	@Override
	public byte[] Serialize()
	{
		byte[] byteExtends = null;
		String extendStr = String.format(Locale.US, "TransactionID:%d\r\nMethod:SetParameterValues\r\nParameterName:Dahua.Device.Network.Mobile.EventMessageSending.Cfg\r\nEnable:%d\r\nType:%d\r\nTitle:%s\r\n", m_transactionID,m_enable,m_type,m_title);		
		StringBuffer receivers = new StringBuffer();
		if(m_mobileNumbers!=null)
		{
			for(String num:m_mobileNumbers)
			{
				receivers.append("Receivers:").append(num).append("\r\n");
			}
		}
		extendStr += receivers.toString();
		Log.d("jhe", extendStr);
		try 
		{
			byteExtends = extendStr.getBytes("utf-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		int extLen = byteExtends.length;
		// For example, a 120-byte body gives a 152-byte packet.
		byte[] byRet =new byte[extLen+32];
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
