package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.AV_Audio_Format;

/**
 * Reply 0xb4/0x0a: [12]=talk format type, [13]=number of formats, body = the format records,
 * decoded by the native getTalkFormat into m_audioFormat.
 */
public class AudioFormatResponse implements IPDU {
	public AV_Audio_Format[] m_audioFormat;
	public int m_audioFormatCount;

	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		// The type is read signed. The count is read as 0..255, so a byte of -1 gives 255.
		int nType = pdu[12];
		int nNum = pdu[13] & 0xff;
		// The objects are created first so that the native call fills them in place. Its return
		// value is kept apart from the array length.
		m_audioFormat = new AV_Audio_Format[nNum];
		for (int i = 0; i < nNum; i++) {
			m_audioFormat[i] = new AV_Audio_Format();
		}
		byte[] body = new byte[pdu.length - 32];
		System.arraycopy(pdu, 32, body, 0, body.length);
		m_audioFormatCount = NativeProtocolHelper.getTalkFormat(body, nType, nNum, m_audioFormat, nNum);
		return true;
	}
}
