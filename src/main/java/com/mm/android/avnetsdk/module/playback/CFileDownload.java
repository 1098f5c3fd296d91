package com.mm.android.avnetsdk.module.playback;

import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avnetsdk.protocolstack.DownloadFileStartRequest;
import com.mm.android.avnetsdk.protocolstack.DownloadFileStopRequest;
import com.mm.android.avnetsdk.protocolstack.IPDU;

/**
 * Starts or stops the device's download of one recorded file on a channel; the data then comes
 * as 0xBB packets for that channel.
 */
public class CFileDownload {
	private final CDevice m_device;
	private final int m_nDownloadByTime;
	private final RecordFileInfo m_fileInfo;
	private final int m_nChannelID;
	private final int m_nProtocolVersion;
	private final int m_nConnectID;

	/** nDownloadByTime: 0 by file, 1 by time. */
	public CFileDownload(CDevice device, int nDownloadByTime, RecordFileInfo fileInfo, int nChannelID,
			int nProtocolVersion, int nConnectID) {
		m_device = device;
		m_nDownloadByTime = nDownloadByTime;
		m_fileInfo = fileInfo;
		m_nChannelID = nChannelID;
		m_nProtocolVersion = nProtocolVersion;
		m_nConnectID = nConnectID;
	}

	/**
	 * bPlayerOnly tells that the data is only played, not saved; the device sends the same stream
	 * either way.
	 */
	public boolean startDownload(boolean bPlayerOnly) {
		// bPlayerOnly does not change the request. The same stream is asked for in both cases.
		DownloadFileStartRequest req = new DownloadFileStartRequest();
		req.m_nChannelID = m_nChannelID;
		req.m_nDownloadByTime = m_nDownloadByTime;
		req.m_recordInfo = m_fileInfo;
		req.mProtocalVer = m_nProtocolVersion;
		req.mConnectId = m_nConnectID;
		// True means the request was queued. The device's answer is not awaited.
		return send(req);
	}

	public boolean stopDownload() {
		DownloadFileStopRequest req = new DownloadFileStopRequest();
		req.m_nChannelID = m_nChannelID;
		// Stop carries only the channel ID, not the file.
		return send(req);
	}

	private boolean send(IPDU pdu) {
		COperate op = new COperate();
		op.setSendPDU(pdu);
		// An operation of type NULL is only sent, so 0 means pushed, not accepted.
		return m_device.pushOperate(op) == 0;
	}
}
