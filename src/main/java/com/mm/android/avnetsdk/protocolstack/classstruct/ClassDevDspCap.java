package com.mm.android.avnetsdk.protocolstack.classstruct;

public class ClassDevDspCap {

    /**
     * Test a feature with (EncodeCap & (1 << n)) != 0; e.g. bit 1, the sub stream, is 0x02.
     */
    public int EncodeCap ;       /* 0位: 分辨率            */
    // 1位：辅码流
    // 2位: XVID
    // 3位: SVIDEO
    // 4位: WVGA
    public int StreamCap;              /* 0000 - 支持主流和辅流1
									   /0001 - 主流 */
    public int VideoStandardMask;  /* 支持视频制式 0-PAL, 1-NTSC*/
    /**
     * A bit mask, so each supported resolution sets its own bit.
     */
    public int ImageSizeMask;			/*主码流模拟视频分辩率掩码 最大256种分辩率*/
    /**
     * Unlike the other masks this is an array; it starts as null and must be allocated before use.
     */
    public int[] ImageSizeMask_Assi;   /*辅码流模拟视频分辩率掩码 最大256种分辩率*/
    public int MaxEncodePower;         /*录像和抓图的结合支持的最大功率*/
    public int MaxSupportChannel;               /*最大支持抓图的通道数*/
    public int ChannelMaxSetSync;   /*最大分辩率通道数*/
    public int EncodeModeMask;			/* 编码模式掩码 */
    public int MaxFrameOfImageSize;    /* 各种分辩率下支持最大图像帧率的值*/
    public int ExtraEncodeModeMask;            /* 其他计算编码模式掩码*/
}
