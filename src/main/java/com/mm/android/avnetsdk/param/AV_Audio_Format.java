/*
 * Describes one audio format by codec code, samples per second and bits per sample, with constants
 * for the usual values.
 */
package com.mm.android.avnetsdk.param;

public class AV_Audio_Format
{
	public static final int AT_ENCODE_FORMAT_PCM  = 0x01;  //PCM
	public static final int AT_ENCODE_FORMAT_G711A = 0x02; //G711a
	public static final int AT_ENCODE_FORMAT_G711U = 0x03; //G711u
	
	public static final int AT_BITRATE_8000 = 8000;
	public static final int AT_BITRATE_8192 = 8192;
	
	public static final int AT_DEPTH_8 = 8;
	public static final int AT_DEPTH_16 = 16;
	
	public int nEncodeType; //1:PCM; 2:G711A; 3:G711u;
	public int nSamplesPerSecond;  //8000, 8192,...
	public int nBitsPerSample;//8, 16
	
	public AV_Audio_Format()
	{}
	
	/**
	 * The bitrate argument fills nSamplesPerSecond and bit fills nBitsPerSample.
	 */
	public AV_Audio_Format(int encodeType, int bitrate, int bit)
	{
		this.nEncodeType = encodeType;
		this.nSamplesPerSecond = bitrate;
		this.nBitsPerSample = bit;
	}
	
	/**
	 * Overloads rather than overrides equals(Object), so it runs only when the argument's static
	 * type is AV_Audio_Format; a null argument throws NullPointerException when its fields are
	 * read.
	 */
	public boolean equals(AV_Audio_Format format)
	{
		return (format.nEncodeType == this.nEncodeType && format.nSamplesPerSecond == this.nSamplesPerSecond && format.nBitsPerSample == this.nBitsPerSample);
	}
	
	@Override
	public String toString() 
	{
		return String.format("type:%d, bitrate:%d, bit:%d", this.nEncodeType, this.nSamplesPerSecond, this.nBitsPerSample);
	}
}
