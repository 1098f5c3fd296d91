/*
 * Static helpers that write and read integers at an offset in a caller's buffer; an offset too
 * near the end throws ArrayIndexOutOfBoundsException.
 */
package com.mm.android.avnetsdk.utilty;

/**
 * Little-endian integers in packet buffers.
 */
public class ExtByte {
	/**
	 * Low byte first: 0x12345678 at offset 0 gives 78 56 34 12.
	 */
	public static void DWORD(byte[] buf, int offset, int value) {
		buf[offset] = (byte) value;
		buf[offset + 1] = (byte) (value >> 8);
		buf[offset + 2] = (byte) (value >> 16);
		buf[offset + 3] = (byte) (value >> 24);
	}

	public static void SHORT(byte[] buf, int offset, int value) {
		buf[offset] = (byte) value;
		buf[offset + 1] = (byte) (value >> 8);
	}

	/**
	 * Each byte is masked with 0xff so its sign does not spill into the higher bits; this reverses
	 * DWORD.
	 */
	public static int DINT(byte[] buf, int offset) {
		return (buf[offset] & 0xff) | (buf[offset + 1] & 0xff) << 8 | (buf[offset + 2] & 0xff) << 16
				| (buf[offset + 3] & 0xff) << 24;
	}
}
