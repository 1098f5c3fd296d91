/*
 * Builds a login packet: a 32-byte header with fixed marker bytes and the body length, then a body
 * of username, two ampersands, password, a zero byte and a Random line. When both credentials are
 * short they are also placed in the header.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

import java.io.UnsupportedEncodingException;

/**
 * 登录请求包
 * 
 */
public class LoginRequest implements IPDU {

	public static final String OEM_WATCHNET = "watchnet";
    public String m_strUsername;
    public String m_strPassword;
    public String m_strRandom;
    public String m_strOEM = "none";

    public LoginRequest() {
    	
    }
    
    @Override
	public byte[] Serialize() {

    	byte[] username = null;
		byte[] password = null;
		try {
			username = m_strUsername.getBytes("utf-8");
			password = m_strPassword.getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		int nUsernameLen = 0, nPasswordLen = 0;
		if (null != username) {
			nUsernameLen = username.length;
		}
		
		if (null != password) {
			nPasswordLen = password.length;
		}
		// For the watchnet OEM each username byte is raised by 3, or only the first byte when the
		// name is longer than 8 bytes. This happens before both copies, so the body and the header
		// get the shifted bytes.
		if (m_strOEM.equals(OEM_WATCHNET)) {
			if (nUsernameLen > 8) {
				username[0] += 3;
			} else {
				for (int i = 0; i < nUsernameLen; ++i) {
					username[i] += 3;
				}
			}
		}
		
		String strRandom = String.format("Random:%s\r\n\r\n", m_strRandom);
		byte[] randomByte = null;
		try {
			randomByte = strRandom.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Lengths are UTF-8 byte counts. For example, a 5-byte username, a 6-byte password and
		// random 42 (a 13-byte line with two CRLFs) give extLen 5+6+2+13+1 = 27 and a 59-byte
		// packet.
		int extLen = nUsernameLen + nPasswordLen +2+randomByte.length+1;
		byte[] byRet = new byte[32+extLen];
		byRet[0] = (byte)0xa0;  
		byRet[3] = (byte)0x60;  
		ExtByte.DWORD(byRet, 4, extLen);
		byRet[24] = 4;
		byRet[25] = 1;
		byRet[26] = (byte)3;
		byRet[27] = 0;
		byRet[30] = (byte)0xa1;
		byRet[31] = (byte)0xaa;
        System.arraycopy(username,0,byRet,32,nUsernameLen);
        byRet[32+nUsernameLen] = (byte)0x26;
        byRet[32+nUsernameLen+1] = (byte)0x26;
        System.arraycopy(password,0,byRet,32+nUsernameLen+2,nPasswordLen);
        byRet[32+nUsernameLen+nPasswordLen+2] = 0;
        System.arraycopy(randomByte,0,byRet,32+nUsernameLen+2+nPasswordLen+1,randomByte.length);
		// The header copies at offsets 8 and 16 give each field 8 bytes, so they are made only
		// when both fields fit.
		if (nUsernameLen <= 8 && nPasswordLen <= 8) {
			if (username != null)
				System.arraycopy(username, 0, byRet, 8, nUsernameLen);
			if (password != null)
				System.arraycopy(password, 0, byRet, 16, nPasswordLen);
		}
		return byRet;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}

	public void setUsername(String strUsername) {
		m_strUsername = strUsername;
	}

	public void setPassword(String strPassword) {
		m_strPassword = strPassword;
	}
	
	public void setRandom(String strRandom) {
		m_strRandom = strRandom;
	}
}
