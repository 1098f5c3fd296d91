package com.mm.android.avnetsdk.protocolstack;

/** Keep-alive packet of the main connection: the header alone. */
public class HeartBeatRequest implements IPDU {
	@Override
	public byte[] Serialize() {
		// Header only, with body length 0 at [4]. The device sends no reply.
		return ProtocolDefine.newPacket(ProtocolDefine.CMD_HEARTBEAT, 0);
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		return false;
	}
}
