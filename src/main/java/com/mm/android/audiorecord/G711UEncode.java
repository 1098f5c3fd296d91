/*
 * Converts 16-bit PCM to G.711 µ-law at one byte per sample, with the same count rule as the A-law
 * encoder.
 */
package com.mm.android.audiorecord;

/**
 * G.711 µ-law: one byte per 16 bit sample.
 */
public class G711UEncode extends AudioEncode
{
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    @Override
    public int encode(byte[] src, int nSrcOffset, int nSrcLen, byte[] dst, int nDstOffset)
    {
        int nSamples = nSrcLen / 2;
        for (int i = 0; i < nSamples; i++)
        {
            dst[nDstOffset + i] = linearToULaw(sample(src, nSrcOffset + 2 * i));
        }
        return nSamples;
    }

    private static byte linearToULaw(int nPcm)
    {
        int nSign = (nPcm >> 8) & 0x80;
        if (nSign != 0)
        {
            // Negating before clipping lets -32768, whose positive value exceeds a short, clamp to
            // CLIP.
            nPcm = -nPcm;
        }
        if (nPcm > CLIP)
        {
            nPcm = CLIP;
        }
        nPcm += BIAS;
        // After BIAS the value is at least 132, so the exponent runs 0 to 7. For example, 1000
        // becomes 1132, with exponent 3, mantissa 1 and byte ~0x31 = 0xCE.
        int nExponent = 31 - Integer.numberOfLeadingZeros(nPcm >> 7);
        int nMantissa = (nPcm >> (nExponent + 3)) & 0x0F;
        return (byte) ~(nSign | (nExponent << 4) | nMantissa);
    }
}
