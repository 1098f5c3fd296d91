/*
 * Static JNI bridge that loads two native libraries when the class is initialized. It exposes
 * native routines for authorization checks and for converting binary configuration buffers to and
 * from the Java structures in classstruct. The get methods decode a caller's input byte array,
 * usually guided by an offset, a length or a channel count. The set methods write a Java structure
 * back into a caller-supplied output buffer. Buffer layouts and the meaning of returned ints are
 * defined entirely on the native side.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.AV_Audio_Format;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_ALARM;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_BLINDDETECT;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_COLOR;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_MOTIONDETECT;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassDevDiskState;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassDevDspCap;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassEncodeOption;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassPrevideoCapture;
import com.mm.android.avnetsdk.protocolstack.classstruct.DIRINFO2;
import com.mm.android.avnetsdk.protocolstack.classstruct.RecordEnable;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;

public class NativeProtocolHelper {
    /**
     * Fixed integer codes 1 through 6, public so that callers can pass them as plain ints.
     */
    public static final int SN_CONFIG_CAPTURE = 1;
    public static final int SN_CONFIG_CAPTURE_V2201 = 2;
    public static final int SN_NEW_CONFIG_CAPTURE = 3;
    public static final int SN_DIRINFO = 4;
    public static final int SN_DIRINFO2 = 5;
    public static final int SN_DIRINFO3 = 6;

    static {
        // Both libraries load once, at class initialization. If either cannot be found,
        // UnsatisfiedLinkError is thrown and the class fails to initialize, so none of the native
        // methods here can be called.
        System.loadLibrary("DahuaEncrypt");
        System.loadLibrary("NativeProtocolHelper");
    }

    // 加密算法相关
    public native static int DahuaAuthorizationCheck(String clientAuth, String serverAuth, String dahuaVerify);
    /**
     * Returns an int status produced natively; the values are defined by the native library.
     */
    public native static int DahuaEncryptInit();
    /**
     * Takes a MAC address string and returns an int result computed by the native library.
     */
    public native static int DahuaMacValidate(String mac);
    

    // 负责解析从配置文件中得到的数据
    public native static int getEncodeCap(byte[] buffer);
    /**
     * Decodes inBuffer from nOffset into ClassEncodeOption entries for nStreamNum streams.
     * setAssiOption below works in the opposite direction, writing entry nIndex into outBuffer.
     */
    public native static ClassEncodeOption[] getAssiOption(byte[] inBuffer, int nOffset, int nStreamNum);
    public native static void setAssiOption(byte[] outBuffer, ClassEncodeOption[] lpConfig,int nIndex);
    public native static int getVideoStandard(byte[] buffer, int nOffset);
    public native static ClassPrevideoCapture[] getPreCapture(byte[] buffer, int nChannelNum);
    public native static CONFIG_WORKSHEET getWorkSheet(byte[] inBuffer);
    /**
     * The time sections are passed as a separate array next to the worksheet object and are
     * written into the same buffer.
     */
    public native static void setWorkSheet(byte[] buffer, CONFIG_WORKSHEET lpConfig, TIMESECTION[] pSTTimeSection);
    /**
     * Writes the six calendar fields into outBuffer in the native packed time form; the caller
     * allocates outBuffer.
     */
    public native static void getDHTIMEBuffer(byte[] outBuffer, int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond);
    public native static void getDHTIMEBuffer2(byte[] inBuffer, int nOffset, int nINByte, int nBeginHour, int nBeginMin, int nEndHour, int nEndMin);
    public native static CONFIG_MOTIONDETECT[] getMotionEvent(byte[] inBuffer,int nChannelNum,int nLength);
    public native static void setMotionEvent(byte[] outBuffer,CONFIG_MOTIONDETECT lpConfig[],int nChannelNum, int nLength);
    public native static CONFIG_COLOR[] getConfigColor(byte[] inBuffer, int nOffset, int nChannelNum);
    public native static void setConfigColor(byte[] outBuffer, CONFIG_COLOR lpDevState[], int nChannelNum);
    public native static ClassDevDiskState[] getDiskState(byte[] inBuffer, int length);
    public native static ClassDevDspCap getDevDspCap(byte[] inBuffer,int nBufferLen);
    public native static RecordEnable getRecordEnable(byte[] inBuffer,int nBufferLen);
    /**
     * Returns nothing: results go into the caller-supplied pDirInfo array, which must be allocated
     * before the call, and getDirInfo3 works the same way.
     */
    public native static void getDirInfo(byte[] inBuffer,int channelCount,int structVersion,DIRINFO2[] pDirInfo);
    /**
     * Maps a structVersion to a size computed natively, which lets callers size buffers for the
     * directory-info readers.
     */
    public native static int getStructSize(int structVersion);
    /**
     * Returns an int and also writes into extNum, which acts as an output parameter.
     */
    public native static int getExtStream(byte[] inBuffer, int[] extNum);
    public native static void getDirInfo3(byte[] inBuffer,int channelCount,int structVersion,DIRINFO2[] pDirInfo);
    public native static CONFIG_ALARM[] getAlarmEvent(byte[] inBuffer, int nChannelNum, int nLength);
    public native static void setAlarmEvent(byte[] outBuffer, CONFIG_ALARM lpConfig[],int nChannelNum, int nLength);
    public native static CONFIG_BLINDDETECT getCoverEvent(byte[] inBuffer, int nChannelNum, int nChannel);
    public native static void setCoverEvent(byte[] outBuffer, CONFIG_BLINDDETECT lpConfig,int nChannelNum, int nChannel);
    /**
     * Fills the caller's lpTalkAudioFormat array from inBuffer and returns an int computed
     * natively.
     */
    public native static int getTalkFormat(byte[] inBuffer, int nTalkType, int nTalkNum, AV_Audio_Format[] lpTalkAudioFormat, int nSize);

}
