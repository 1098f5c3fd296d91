package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * One page (up to 16 files) of the record search: [8] channel (0-based, 255 all), [9] record
 * type, [10] stream type, [11] 0 first page / 1 next page, [12..18] start time and [19..25] end
 * time (year LE16, month, day, hour, minute, second), [26] 1 by time, [27] 1 when the device
 * answers in the new A5 layout.
 */
public class SearchRecordRequest implements IPDU {
	private AV_Time m_startTime = new AV_Time();
	private AV_Time m_endTime = new AV_Time();
	private int m_nChannelID = 0;
	private int m_nRecordType = 0;
	private int m_nSubType = 0;
	private int m_nNext = 0;
	private boolean m_bByTime = true;
	private boolean m_bNewA5Proto = false;

	/**
	 * The two AV_Time objects are stored by reference, so changing them before Serialize changes
	 * the packet.
	 */
	public void setParam(AV_Time startTime, AV_Time endTime, int nChannelID, int nRecordType, int nSubType,
			int nNext, boolean bByTime, boolean bNewA5Proto) {
		m_startTime = startTime;
		m_endTime = endTime;
		m_nChannelID = nChannelID;
		m_nRecordType = nRecordType;
		m_nSubType = nSubType;
		m_nNext = nNext;
		m_bByTime = bByTime;
		m_bNewA5Proto = bNewA5Proto;
	}

	@Override
	public byte[] Serialize() {
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_SEARCH_RECORD, 0);
		// The cast keeps the low 8 bits, which is how 255 reaches the wire as "all channels".
		data[8] = (byte) m_nChannelID;
		data[9] = (byte) m_nRecordType;
		data[10] = (byte) m_nSubType;
		data[11] = (byte) m_nNext;
		// Each time takes 7 bytes: start fills 12..18 and end fills 19..25, leaving 26 for the
		// by-time flag.
		putTime(data, 12, m_startTime);
		putTime(data, 19, m_endTime);
		data[26] = (byte) (m_bByTime ? 1 : 0);
		data[27] = (byte) (m_bNewA5Proto ? 1 : 0);
		return data;
	}

	private static void putTime(byte[] data, int offset, AV_Time time) {
		// Year first as LE16 at offset and offset+1, then one byte each for month through second.
		ExtByte.SHORT(data, offset, time.nYear);
		data[offset + 2] = (byte) time.nMonth;
		data[offset + 3] = (byte) time.nDay;
		data[offset + 4] = (byte) time.nHour;
		data[offset + 5] = (byte) time.nMinute;
		data[offset + 6] = (byte) time.nSecond;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
