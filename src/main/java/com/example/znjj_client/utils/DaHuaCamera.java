/*
 * Drives one camera through AVNetSDK: log in, play a live channel with audio into a
 * BasicGLSurfaceView supplied by the caller, run talk audio into an AudioTrack and send PTZ moves.
 * The expected order is the constructor, then INIT for the settings and SDK startup, then SetVIew,
 * whose worker thread fills login_info and play_info. Talk and PZ read login_info, so they depend
 * on that thread having finished its login. closeView releases both handles.
 */
package com.example.znjj_client.utils;

import android.content.Context;
import android.media.AudioTrack;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_PTZ;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_Talk;
import com.mm.android.avnetsdk.param.AV_MediaInfo;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_PTZ;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_Talk;
import com.mm.android.avnetsdk.param.ConnectStatusListener;
import com.mm.android.avnetsdk.param.IAV_DataListener;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;

//大华摄像头控制
public class DaHuaCamera {
    /**
     * Shared by every instance and only logged: incremented when a stream starts and decremented
     * when closeView stops one.
     */
    static int index = 0;
    Context context;
    String username;
    String userpwd;
    int port;
    int subNumber;
    String ip;
    AV_IN_Login av_IN_Login;
    AV_OUT_Login av_OUT_Login;
    AV_HANDLE login_info;
    AV_HANDLE play_info;
    AV_OUT_RealPlay av_OUT_RealPlay;
    AV_IN_RealPlay av_IN_RealPlay;
    AV_IN_PTZ cloudInParam;
    AV_OUT_PTZ cloudOutParam;
    AV_IN_PTZ av_IN_PTZ;
    AV_OUT_PTZ av_OUT_PTZ;
    AudioTrack audioTrack;

    public DaHuaCamera(Context context, BasicGLSurfaceView basicGLSurfaceView) {
        this.context = context;
        this.basicGLSurfaceView = basicGLSurfaceView;
    }

    BasicGLSurfaceView basicGLSurfaceView;

    /**
     * Stores the connection settings and starts the SDK if it is not started yet; the login
     * itself happens in SetVIew.
     */
    public void INIT(String username, String userpwd, String ip, int port, int subnumber) {
        this.username = username;
        this.userpwd = userpwd;
        this.ip = ip;
        this.port = port;
        this.subNumber = subnumber;
        if (!AVNetSDK.AV_SDKInit()) {
            AVNetSDK.AV_Startup(context.getPackageName());
            return;
        }


    }

    /**
     * Ends any current session first, so repeated calls replace the stream rather than adding one;
     * login and playback then run on a new thread, and this method returns before they finish.
     */
    public void SetVIew() {
        closeView();
        new Thread() {
            public void run() {

                av_IN_Login = new AV_IN_Login();
                av_IN_Login.bReconnect = false;
                av_IN_Login.strDevIP = ip;
                av_IN_Login.nDevPort = port;
                av_IN_Login.strUsername = username;
                av_IN_Login.strPassword = userpwd;
                // Returns 0 for every connection status change without acting on it.
                av_IN_Login.connStatusListener = new ConnectStatusListener() {
                    @Override
                    public int onConnectStatus(AV_HANDLE handle, boolean bConnected, String strNodeID,
                                               int nOfflineReason, Object userdata) {

                        return 0;
                    }
                };
                av_OUT_Login = new AV_OUT_Login();
                login_info = AVNetSDK.AV_Login(av_IN_Login, av_OUT_Login);
                // A failed login is only logged; the check before playback then skips the stream.
                if (login_info == null) {
                    System.out.println("登录失败");
                }
                System.out.println("av_IN_Login.nDevPort" + port);
                System.out.println("av_IN_Login.strDevIP" + ip);
                System.out.println("av_IN_Login.strUsername" + username);
                System.out.println("av_IN_Login.userpwd" + "******");

                av_IN_RealPlay = new AV_IN_RealPlay();
                av_IN_RealPlay.nChannelID = subNumber;
                av_IN_RealPlay.nSubType = 1;
                av_IN_RealPlay.playView = basicGLSurfaceView;

                av_OUT_RealPlay = new AV_OUT_RealPlay();
                // Stream, audio and the counter are touched only after a successful login, so a
                // failed login leaves play_info null and index unchanged.
                if (login_info != null) {
                    play_info = AVNetSDK.AV_RealPlay(login_info, av_IN_RealPlay, av_OUT_RealPlay);
                    AVNetSDK.AV_OpenAudio(play_info);
                    index++;
                    System.out.println("现在开启了摄像头" + index);

                }


            }

            ;
        }.start();


    }

    /**
     * Stops audio, then the stream, then logs out, nulling each handle afterwards, so a second
     * call finds nothing to release. Errors while stopping are ignored and play_info is still
     * cleared.
     */
    public void closeView() {
        if (play_info != null) {
            try {
                AVNetSDK.AV_CloseAudio(play_info);
                AVNetSDK.AV_StopRealPlay(play_info);
                index--;
                System.out.println("现在开启了摄像头" + index);
            } catch (Exception e) {
            }

            play_info = null;
        }
        if (login_info != null) {
            AVNetSDK.AV_Logout(login_info);
            login_info = null;
        }

    }

    /**
     * Needs login_info from a finished SetVIew login. The AudioTrack is started before talk
     * begins, so each chunk the listener writes plays as it arrives.
     */
    public void Talk(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
        audioTrack.play();
        AV_IN_Talk av_IN_Talk = new AV_IN_Talk();
        av_IN_Talk.nChannelID = subNumber;
        av_IN_Talk.nBitsPerSample = 16;
        av_IN_Talk.nEncodeType = 1;
        av_IN_Talk.nSamplesPerSecond = 16000;
        av_IN_Talk.dataListener = new IAV_DataListener() {
            public int onData(AV_HANDLE handle, byte[] pData, int offset, int nLenth, AV_MediaInfo mediaInfo, Object userdata) {
                // Writes the nLenth bytes each callback delivers.
                DaHuaCamera.this.audioTrack.write(pData, offset, nLenth);
                return 0;
            }
        };
        AV_OUT_Talk av_OUT_Talk = new AV_OUT_Talk();
        AVNetSDK.AV_StartTalk(login_info, av_IN_Talk, av_OUT_Talk);
    }

    /**
     * Each call starts its own thread and sends one PTZ command with bStop false. The position is
     * cast to a byte, so only its low 8 bits count, e.g. 258 is sent as 2. Exceptions are printed,
     * not rethrown.
     */
    public void PZ(int position) {


        new Thread() {
            @Override
            public void run() {

                try {
                    cloudInParam = new AV_IN_PTZ();
                    cloudInParam.nChannelID = subNumber;
                    cloudInParam.bStop = false;
                    cloudOutParam = new AV_OUT_PTZ();
                    cloudInParam.nType = (byte) position;
                    AVNetSDK.AV_ControlPTZ(login_info, cloudInParam, cloudOutParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            ;
        }.start();
    }

}
