package com.mm.android.audiorecord;

/**
 * Encoder of 16 bit little-endian PCM; encode returns the number of bytes written to dst.
 */
public abstract class AudioEncode
{
    public abstract int encode(byte[] src, int nSrcOffset, int nSrcLen, byte[] dst, int nDstOffset);

    protected static short sample(byte[] src, int nOffset)
    {
        // Low byte first: bytes 0x34, 0x12 give 0x1234; the high byte keeps the sign.
        return (short) ((src[nOffset + 1] << 8) | (src[nOffset] & 0xFF));
    }
}
