package com.mm.android.avnetsdk.protocolstack.classstruct;

public class ClassEncodeOption {
    public byte      mainAVEnable;              //* 音视频复合使能
    public byte      mainVideoEnable;         /* 视频使能   Byte, 0-1 */
    public byte      mainAudioEnable;         /* 音频使能   Byte, 0-1 */
    public byte      mainImgQlty;             /*图像质量 1-6 级*/
    public byte      mainImageSize;           /*分辨率*/
    public byte      mainEncodeMode;          /*编码模式/0:dsp编码/1:同步IPC编码*/
    public byte      mainFrames;               /*帧率*/
    public byte      ImgQlty;  /*图像质量*/
    public byte      AVEnable;              //* 音视频复合使能
    public byte      VideoEnable;         /* 视频使能   Byte, 0-1 */
    public byte      AudioEnable;         /* 音频使能   Byte, 0-1 */
    public byte      ImageSize;               /*分辨率*/
    public byte      EncodeMode;          /*编码模式/0:dsp编码/1:同步IPC编码*/
    /**
     * The main stream keeps its audio type separately in mainAudioCompression.
     */
    public byte      AudioCompression;/**< 音频压缩
    /*	0-PCM, /1-DPCM, /2-G711A,/3-G711Mu,/4-G726, 5-G711Alaw,6-G711Ulaw,7-AMR,8-G729*/
    public byte      Frames;               /*帧率*/
    public byte      BitRateControl; /**< 码流控制 0=变码流 1=定码流 */
    public int      IFrameInterval;   /**< I帧间隔 */
    public int usBitRate;        /**< 码流 频率, 201,202...2048 */
    /**
     * -1 means the profile was never set, since 0 already stands for BP.
     */
    public byte      Profile = -1;//图像编码的选项是BP/MP/HP 0/1/2
    
    public byte      mainAudioCompression;
    public int mainusBitRate; /**< 码流 频率, 201,202...2048 */
    /**
     * The same -1 default as Profile, here for the main stream.
     */
    public byte      mainProfile = -1;//图像编码的选项是BP/MP/HP 0/1/2
    public byte      mainBitRateControl; /**< 码流控制 0=变码流 1=定码流 */
    public int mainIFrameInterval;   /**< I帧间隔 */

    
}
