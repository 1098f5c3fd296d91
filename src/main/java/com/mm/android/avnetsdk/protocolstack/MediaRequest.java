package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

/**
 * Starts or stops the real-time stream of channels; [8] is the form.
 * Form 0 (protocol < 6, up to 16 channels): [9] preview number, [10] preview type; the body holds
 * one command byte per channel (2 keep, 1 start, 0 stop), then one stream type per channel.
 * Forms 1 (protocol < 6, more channels) and 2 (protocol >= 6): [12..15] channel, [16..19] 1 start
 * / 0 stop, [20..23] connect ID, [24..27] stream type (0 main, 1 sub).
 */
public class MediaRequest implements IPDU {
	private final int m_nForm;
	private byte[] m_channelCmds = null;
	private byte[] m_channelTypes = null;
	private int m_nPreviewNo = 0;
	private int m_nPreviewType = 0;
	private int m_nChannel = 0;
	private int m_nStart = 0;
	private int m_nConnectID = 0;
	private int m_nSubType = 0;

	/**
	 * Form 0 only. channelTypes needs at least as many entries as channelCmds.
	 */
	public MediaRequest(int nForm, byte[] channelCmds, byte[] channelTypes, int nPreviewNo, int nPreviewType) {
		m_nForm = nForm;
		m_channelCmds = channelCmds;
		m_channelTypes = channelTypes;
		m_nPreviewNo = nPreviewNo;
		m_nPreviewType = nPreviewType;
	}

	/**
	 * Forms 1 and 2: one channel per request.
	 */
	public MediaRequest(int nForm, int nChannel, int nStart, int nConnectID, int nSubType) {
		m_nForm = nForm;
		m_nChannel = nChannel;
		m_nStart = nStart;
		m_nConnectID = nConnectID;
		m_nSubType = nSubType;
	}

	@Override
	public byte[] Serialize() {
		byte[] data;
		// Every form other than 0 takes the single-channel layout, so forms 1 and 2 differ only at
		// [8].
		if (m_nForm == 0) {
			int nCount = m_channelCmds.length;
			// Two body bytes per channel. For example, 16 channels give a 32-byte body: commands
			// at 32..47 and types at 48..63.
			data = ProtocolDefine.newPacket(ProtocolDefine.CMD_MEDIA, 2 * nCount);
			data[9] = (byte) m_nPreviewNo;
			data[10] = (byte) m_nPreviewType;
			System.arraycopy(m_channelCmds, 0, data, 32, nCount);
			System.arraycopy(m_channelTypes, 0, data, 32 + nCount, nCount);
		} else {
			data = ProtocolDefine.newPacket(ProtocolDefine.CMD_MEDIA, 0);
			ExtByte.DWORD(data, 12, m_nChannel);
			ExtByte.DWORD(data, 16, m_nStart);
			ExtByte.DWORD(data, 20, m_nConnectID);
			ExtByte.DWORD(data, 24, m_nSubType);
		}
		// Set once after either branch. newPacket leaves [8] at 0.
		data[8] = (byte) m_nForm;
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
