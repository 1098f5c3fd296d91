/*
 * Converts 16-bit PCM to G.711 A-law at one byte per sample: encode writes nSrcLen / 2 bytes and
 * returns that count, ignoring an odd trailing byte.
 */
package com.mm.android.audiorecord;

/**
 * G.711 A-law: one byte per 16 bit sample.
 */
public class G711AEncode extends AudioEncode
{
    private static final int[] SEG_END = { 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF };

    @Override
    public int encode(byte[] src, int nSrcOffset, int nSrcLen, byte[] dst, int nDstOffset)
    {
        int nSamples = nSrcLen / 2;
        for (int i = 0; i < nSamples; i++)
        {
            dst[nDstOffset + i] = linearToALaw(sample(src, nSrcOffset + 2 * i));
        }
        return nSamples;
    }

    private static byte linearToALaw(int nPcm)
    {
        int nMask;
        nPcm >>= 3;
        if (nPcm >= 0)
        {
            nMask = 0xD5;
        }
        else
        {
            nMask = 0x55;
            nPcm = -nPcm - 1;
        }

        int nSeg = 0;
        while (nSeg < 8 && nPcm > SEG_END[nSeg])
        {
            nSeg++;
        }
        if (nSeg >= 8)
        {
            return (byte) (0x7F ^ nMask);
        }
        // For example, 1000 becomes 125 after the shift and falls in segment 2 (up to 127). The
        // mantissa is (125>>2)&15 = 15, giving 0x2F, and 0x2F ^ 0xD5 = 0xFA.
        int nVal = nSeg << 4;
        nVal |= (nSeg < 2) ? ((nPcm >> 1) & 0x0F) : ((nPcm >> nSeg) & 0x0F);
        return (byte) (nVal ^ nMask);
    }
}
