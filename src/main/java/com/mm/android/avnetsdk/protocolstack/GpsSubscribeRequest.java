package com.mm.android.avnetsdk.protocolstack;

/** Subscribes to the device's GPS messages: [8] 2 (GPS), [9] 1 start / 0 stop. */
public class GpsSubscribeRequest implements IPDU {
	public boolean m_bStart = true;

	@Override
	public byte[] Serialize() {
		byte[] data = ProtocolDefine.newPacket(ProtocolDefine.CMD_GPS, 0);
		// Always 2. The device's GPS messages (0x69) carry the same value at [8].
		data[8] = 2;
		data[9] = (byte) (m_bStart ? 1 : 0);
		return data;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
