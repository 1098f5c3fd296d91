package com.mm.android.avnetsdk.protocolstack;

/**
 * A wire message. Serialize builds the whole packet, 32-byte header included; Deserialize reads a
 * whole received packet, header included.
 */
public interface IPDU {
	byte[] Serialize();

	/**
	 * Request classes return false here, and reply classes return null from Serialize.
	 */
	boolean Deserialize(byte[] pdu);
}
