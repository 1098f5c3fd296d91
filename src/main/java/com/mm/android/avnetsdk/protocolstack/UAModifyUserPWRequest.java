/*
 * Builds a user-info command packet: header byte 0 is CMD_USER_INFO, byte 8 holds the low 8 bits
 * of mType, and the body length goes at offset 4. A UTF-8 body of the form "account:old:new:check"
 * follows at offset 32, and any null field is written as "null". Deserialize always returns false.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;

public class UAModifyUserPWRequest implements IPDU 
{
	public int mType;
	public String accountName;
	public String oldPassword;
	public String newPassword;
	public String checkPassword;
	 
	public UAModifyUserPWRequest(int type)
	{		
		mType = type;
	}
	
	@Override
	public byte[] Serialize()
	{
		byte[] byteExtends = null;
		String strPackage = String.format("%s:%s:%s:%s", accountName,oldPassword,newPassword,checkPassword);
		try 
		{
			byteExtends = strPackage.getBytes("utf-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		
		int extLen = byteExtends.length;
		
		byte[] byRet = new byte[extLen+32];
		byRet[0] = ProtocolDefine.CMD_USER_INFO;
		byRet[8] = (byte) mType;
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
