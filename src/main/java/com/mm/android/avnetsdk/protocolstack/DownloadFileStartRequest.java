/*
 * Encodes a start request for downloading one recorded file, choosing the form by mProtocalVer.
 * Below 6 it builds a fixed 32-byte binary packet; from 6 up it writes a 32-byte header followed
 * by a text block of key:value lines. Both forms take times, drive, cluster and hint from
 * m_recordInfo, which must be set before Serialize.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.util.Locale;

public class DownloadFileStartRequest implements IPDU {

	/**
	 * This value is zero-based and is sent as channel plus one, so channel 0 goes out as 1.
	 */
	public int m_nChannelID = 0;
	
	// 裁剪帧率：0-全部，1-1/2，2-1/4，3-1/8
	public byte m_byteCutFrameRate = 0;
	
	// 下载方式：0按文件；1按时间
	public int m_nDownloadByTime = 0;
	
	public RecordFileInfo m_recordInfo = null;
	public int mProtocalVer = 0;
	/**
	 * Used only in the text form, as the ConnectionID line.
	 */
	public int mConnectId = 0;
	
	@Override
	public byte[] Serialize() {
		byte[] byRet = null;
		if(mProtocalVer<6){
		int iBuffLen = 32;
		byRet = new byte[iBuffLen];
		byRet[0] = (byte) 0xCB;
		byRet[8] = (byte) (m_nChannelID+1);
		// Year takes two bytes at offsets 9 and 10, and month through second are single bytes at
		// offsets 11 to 15.
		ExtByte.SHORT(byRet, 9, m_recordInfo.startTime.nYear);
		byRet[11] = (byte) m_recordInfo.startTime.nMonth;
		byRet[12] = (byte) m_recordInfo.startTime.nDay;
		byRet[13] = (byte) m_recordInfo.startTime.nHour;
		byRet[14] = (byte) m_recordInfo.startTime.nMinute;
		byRet[15] = (byte) m_recordInfo.startTime.nSecond;
		byRet[16] = m_recordInfo.nDriveNo;
		ExtByte.DWORD(byRet, 17, m_recordInfo.nStartCluster);
		// Record type 4 is sent as 1 and any other type as 0, in both forms.
		byRet[21] = (byte) (m_recordInfo.RecType == 4 ? 1 : 0);
		byRet[22] = m_recordInfo.HInt;
		byRet[24] = m_byteCutFrameRate;
		byRet[27] = (byte) m_nDownloadByTime;
		
		byte[] timeBuffer = new byte[4];
		// The native helper packs the end time into 4 bytes, which are placed at offsets 28 to 31.
		NativeProtocolHelper.getDHTIMEBuffer(timeBuffer, m_recordInfo.endTime.nYear, m_recordInfo.endTime.nMonth, m_recordInfo.endTime.nDay, m_recordInfo.endTime.nHour, m_recordInfo.endTime.nMinute, m_recordInfo.endTime.nSecond);
		System.arraycopy(timeBuffer, 0, byRet, 28, 4);
		}else{
			String jsonStr = "TransactionID:0\r\nMethod:GetParameterNames\r\nParameterName:Dahua.Device.Network.PlayBack.download\r\n"
					+ "channel:%d\r\n"
					+ "ConnectionID:%d\r\n"
					+ "StartTime:%d&%d&%d&%d&%d&%d\r\n"
					+ "EndTime:%d&%d&%d&%d&%d&%d\r\n"
					+ "DriveNo:%d\r\n"
					+ "ClusterNo:%d\r\n"
					+ "Hint:%d\r\n"
					+ "Type:%d\r\n"
					+ "IsTime:%d\r\n\r\n"; 
			// Locale.US keeps the numbers in ASCII digits, so the character count matches the byte
			// count used for the copy and the length field at offset 4. The blank line at the end
			// closes the key:value block.
			String FileInfo = String.format(Locale.US, jsonStr, m_nChannelID+1, mConnectId, m_recordInfo.startTime.nYear,m_recordInfo.startTime.nMonth,m_recordInfo.startTime.nDay,
					m_recordInfo.startTime.nHour,m_recordInfo.startTime.nMinute,m_recordInfo.startTime.nSecond,
					m_recordInfo.endTime.nYear,m_recordInfo.endTime.nMonth,m_recordInfo.endTime.nDay,
					m_recordInfo.endTime.nHour,m_recordInfo.endTime.nMinute,m_recordInfo.endTime.nSecond,
					m_recordInfo.nDriveNo,m_recordInfo.nStartCluster,m_recordInfo.HInt,(m_recordInfo.RecType==4)?1:0,m_nDownloadByTime);
			int iBuffLen = 32+FileInfo.length();
			byRet = new byte[iBuffLen];
			byRet[0] = (byte)0xF4;
			System.arraycopy(FileInfo.getBytes(), 0, byRet, 32, FileInfo.length());
			ExtByte.DWORD(byRet, 4, FileInfo.length());
		}
		return byRet;
	}

	// 协议栈只有序列化
	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}

}
