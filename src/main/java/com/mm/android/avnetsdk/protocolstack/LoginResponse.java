/*
 * Parses a device's binary login reply into a result code, a success flag and an
 * Afk_dvrdevice_info record; Serialize returns null. Deserialize reads fixed byte offsets from the
 * reply header. It maps the device-type byte at offset 12 to a type name and an internal type
 * code, then asks DvrCap for alarm counts and talk and trans abilities keyed by that code. It then
 * scans the text after the 32-byte header for "Authorization:" and "Mac:" lines. The getters only
 * reflect a reply after Deserialize has run.
 */
package com.mm.android.avnetsdk.protocolstack;

import android.util.Log;

import com.mm.android.avnetsdk.param.DvrCap;

import java.io.UnsupportedEncodingException;


public class LoginResponse implements IPDU {
	/**
	 * Raw byte 9 of the reply; set to 11 instead when the device type is refused.
	 */
	private int m_resultCode;
	private boolean m_bLoginSuccess;
	/**
	 * Created once in the constructor and filled in place by Deserialize, so a second call
	 * overwrites fields of the same object.
	 */
	private Afk_dvrdevice_info m_stuDevInfo;
	/**
	 * 1 when bit 3 (mask 8) of byte 31 is set, otherwise 0.
	 */
	private int m_card_Query_Info;
	private int m_multiPlayEnable;
	private int m_isQuickConfig;
	
	public LoginResponse(){
		m_stuDevInfo = new Afk_dvrdevice_info();
	}
	
	public boolean isLoginSuccess() {
		return m_bLoginSuccess;
	}
	
	public void setLoginSuccess(boolean bLoginSuccess) {
		this.m_bLoginSuccess = bLoginSuccess;
	}
	
	public Afk_dvrdevice_info getM_stuDevInfo() {
		return m_stuDevInfo;
	}

	public int getM_resultCode() {
		return m_resultCode;
	}

	public int getM_card_Query_Info() {
		return m_card_Query_Info;
	}
	
	public int getM_multiPlayEnable() {
		return m_multiPlayEnable;
	}
	
	public int getM_isQuickConfig() {
		return m_isQuickConfig;
	}

	public byte[] Serialize() {
		return null;
	}

	public boolean Deserialize(byte[] serialize) {
		boolean ret = false;
		
		// The result code is read whatever the outcome; a zero byte 8 is what marks a successful
		// login.
		m_resultCode = serialize[9];
		if (serialize[8] == 0) 
		{
			m_bLoginSuccess = true;
			// internal device type code, used by DvrCap to look up capabilities
			int type = 0;
			// Masked with 0xFF so the byte is matched as 0–255; without the mask, 255 would arrive
			// as -1 and fall to default.
			switch (serialize[12] & 0xFF)
			{
				case 0:
						m_stuDevInfo.szDevType = "DHDVR_HB";
						type = 10;
						break;
				case 1:
						m_stuDevInfo.szDevType = "DHDVR_GB";
						type = 9;
						break;
				case 2:
						m_stuDevInfo.szDevType = "DHDVR_LB";
						type = 8;
						break;
				case 3:	
						m_stuDevInfo.szDevType = "DHDVR_NONREALTIME";
						type = 2;
						break;
				case 4:	
						m_stuDevInfo.szDevType = "DHDVR_ATM";
						type = 15;
						break;
				case 5: 
						m_stuDevInfo.szDevType = "DHNVS_NVS_S";
						type = 23;
						break;
				case 6: 
						m_stuDevInfo.szDevType = "DHNVS_NVS_E";
						type = 24;
						break;
				case 7:
						m_stuDevInfo.szDevType = "DHDVR_NB";
						type = 16;
						break;
				case 8:	
						m_stuDevInfo.szDevType = "DHDVR_LN";
						type = 17;
						break;
				case 9:
						m_stuDevInfo.szDevType = "DHDVR_BAV";
						type = 18;
						break;
				case 10:
						m_stuDevInfo.szDevType = "DHDVR_NVS_B";
						type = 21;
						break;
				case 11:
						m_stuDevInfo.szDevType = "DHNVS_NVS_H";
						type = 22;
						break;
				// This type is refused: the method returns false at once with result code 11, and
				// the remaining device-info fields are left untouched.
				case 12: 
					 	m_stuDevInfo.szDevType = "DH_NVD_SERIAL";
					 	m_bLoginSuccess = false;
					 	m_resultCode = 11;
					 	return false;
				case 50:
						m_stuDevInfo.szDevType = "DHSDIP";
						type = 19;
						break;
				case 51: 
						m_stuDevInfo.szDevType = "DHIPC";
						type = 20;
						break;
				case 55: 
						m_stuDevInfo.szDevType = "DH_IPC_400";
						type = 20;
						break;
				case 60: 
						m_stuDevInfo.szDevType = "DH_IPC_A6";
						type = 20;
						break;
				case 61: 
						m_stuDevInfo.szDevType = "DH_DVR_N5";
						type = 27;
						break;
				case 62: 
						m_stuDevInfo.szDevType = "DH_DVR_MIX_DVR";
						type = 28;
						break;
				// Byte 13 picks the variant: 1 gives type 30, and any other value gives type 29.
				case 63:
						if(serialize[13] == 1)
						{
							m_stuDevInfo.szDevType = "DH_SVR_BS";
							type = 30;
						}
						else
						{
							m_stuDevInfo.szDevType = "DH_SVR_SERIAL";
							type = 29;
						}
						break;
				case 65: 
						m_stuDevInfo.szDevType = "DH_NVR_SERIAL";
						type = 31;
						break;
				case 66: 
						m_stuDevInfo.szDevType = "DH_DVR_N51";
						type = 32;
						break;
				case 67: 
						m_stuDevInfo.szDevType = "DH_ITSE_SERIAL";
						type = 33;
						break;
				case 68:
						m_stuDevInfo.szDevType = "DH_ITC_SERIAL";
						type = 34;
						break;
				case 70: 
						m_stuDevInfo.szDevType = "DH_ITC_HWS";
						type = 35;
						break;
				// The type name is read from offset 32, and its length comes from byte 4 read as
				// unsigned; for example, byte 4 = 0x0A reads ten bytes.
				case 255:	
						m_stuDevInfo.szDevType = new String(serialize, 32, serialize[4] & 0xFF);
						type = 25;
						break;
				default:	
						m_stuDevInfo.szDevType = "Unknown device type.";
						type = 25;
			}
			
			Log.d("aa", "deviceType: "+m_stuDevInfo.szDevType);
			// The high nibble of byte 3; for example, 0x25 shifts to 2.
			m_stuDevInfo.protocol_version = (serialize[3] >> 4);
			
			byte[] seeeionByte = new byte[4];
			// The four session bytes at offsets 16–19 are copied into a new array, so the stored
			// id does not share the receive buffer.
			System.arraycopy(serialize, 16, seeeionByte, 0, 4);
			m_stuDevInfo.sessionId = seeeionByte;
			m_stuDevInfo.type = type;
			// Math.abs turns a byte above 127, which Java reads as negative, into a positive
			// count; for example, 0x90 (-112) becomes 112.
			m_stuDevInfo.channelcount = Math.abs(serialize[10]);
			m_stuDevInfo.ispreview = (serialize[1] != 0);
			// A zero byte at offset 28 sets ispal.
			m_stuDevInfo.ispal = (serialize[28] == 0);
			m_stuDevInfo.version = 0;
			m_stuDevInfo.enctype = serialize[11];
			// DvrCap receives both the internal type code and the whole reply to compute the alarm
			// counts.
			m_stuDevInfo.alarminputcount = DvrCap.alarminputCount(type, serialize);
			m_stuDevInfo.alarmoutputcount = DvrCap.alarmoutputCount(type, serialize);
			m_stuDevInfo.istrans = DvrCap.transability(type);
			m_stuDevInfo.istalk = DvrCap.talkability(type);
			m_card_Query_Info = (serialize[31] & 8) != 0 ? 1 : 0;
			m_multiPlayEnable = serialize[1];
			m_isQuickConfig = serialize[20];
			m_stuDevInfo.IsQuickConfig = m_isQuickConfig;
			m_stuDevInfo.AnalogChnNum = serialize[29];
			
			String strAuthorization = null;
			try
			{
				// Everything after the 32-byte header is decoded as UTF-8; for type 255, the name
				// read above lies in this same region.
				strAuthorization = new String(serialize, 32, serialize.length-32, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			
			if (strAuthorization != null && !strAuthorization.trim().equals(""))
			{
				String head = "Authorization:";
				if (strAuthorization.contains(head)) {
				
					// The value is the text between the last "Authorization:" and the next CRLF,
					// untrimmed; for example, "Authorization:abc\r\n" yields "abc".
					int leftIndex = strAuthorization.lastIndexOf(head) + head.length();
					int rightIndex = strAuthorization.indexOf("\r\n", leftIndex);
					String tmp = strAuthorization.substring(leftIndex, rightIndex);
					m_stuDevInfo.strBackRandom = tmp;
				}
				
				head = "Mac:";
				if (strAuthorization.contains(head)){
					// The same extraction for the last "Mac:" line, stored in strMac.
					int leftIndex = strAuthorization.lastIndexOf(head) + head.length();
					int rightIndex = strAuthorization.indexOf("\r\n", leftIndex);
					String tmp = strAuthorization.substring(leftIndex, rightIndex);
					m_stuDevInfo.strMac = tmp;
				}
			}
			
			ret = true;
		}
		else
		{
			// A nonzero byte 8 means failure; m_resultCode still holds byte 9 for the caller.
			ret = false;
			m_bLoginSuccess = false;
		}
		return ret;
	}
}
