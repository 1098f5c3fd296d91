/*
 * Gives the same AVNetSDK camera control as DaHuaCamera, but the class is itself the
 * BasicGLSurfaceView the stream renders into. INIT stores the settings and starts the SDK, and
 * SetVIew logs in and starts playback with audio on a worker thread. Talk and PZ use the
 * login_info that thread sets. closeView uninitializes the view and releases the stream and login;
 * unlike DaHuaCamera there is no shared stream counter.
 */
package com.example.znjj_client.utils;

import android.content.Context;
import android.media.AudioTrack;
import android.view.SurfaceView;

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
import com.mm.android.avplaysdk.IViewListener;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;

//大华摄像头控制
public class DaHuaCamera2 extends BasicGLSurfaceView {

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

    /**
     * Initializes the base view with a listener that ignores every view message.
     */
    public DaHuaCamera2(Context context) {
        super(context);
        this.context = context;
        init(new IViewListener() {
            @Override
            public void onViewMessage(int what, SurfaceView surfaceview, int i) {

            }
        });
    }

    public void INIT(String username, String userpwd, String ip, int port, int subnumber) {
        // Releases the previous session before the new settings are stored; isShown is true only
        // when the view and all its ancestors are visible, so a hidden view skips this release.
        if (isShown()) {
            closeView();
        }
        this.username = username;
        this.userpwd = userpwd;
        this.ip = ip;
        this.port = port;
        this.subNumber = subnumber;

        // Starts the SDK only when AV_SDKInit returns false.
        if (!AVNetSDK.AV_SDKInit()) {
            AVNetSDK.AV_Startup(context.getPackageName());
            return;
        }

    }

    /**
     * Unlike DaHuaCamera.SetVIew this does not close the current session first, so call INIT or
     * closeView before starting again. The method returns before login and playback finish.
     */
    public void SetVIew() {
        new Thread() {
            public void run() {

                av_IN_Login = new AV_IN_Login();
                av_IN_Login.bReconnect = false;
                av_IN_Login.strDevIP = ip;
                av_IN_Login.nDevPort = port;
                av_IN_Login.strUsername = username;
                av_IN_Login.strPassword = userpwd;
                av_IN_Login.connStatusListener = new ConnectStatusListener() {
                    @Override
                    public int onConnectStatus(AV_HANDLE handle, boolean bConnected, String strNodeID,
                                               int nOfflineReason, Object userdata) {

                        return 0;
                    }
                };
                av_OUT_Login = new AV_OUT_Login();
                // A failed login is not logged here; a null login_info just skips playback below.
                login_info = AVNetSDK.AV_Login(av_IN_Login, av_OUT_Login);

                av_IN_RealPlay = new AV_IN_RealPlay();
                av_IN_RealPlay.nChannelID = subNumber;
                av_IN_RealPlay.nSubType = 1;
                // The stream renders into this view itself.
                av_IN_RealPlay.playView = DaHuaCamera2.this;

                av_OUT_RealPlay = new AV_OUT_RealPlay();
                if (login_info != null) {
                    play_info = AVNetSDK.AV_RealPlay(login_info, av_IN_RealPlay, av_OUT_RealPlay);
                    AVNetSDK.AV_OpenAudio(play_info);

                }


                ;
            }
        }.start();


    }

    /**
     * Stops the stream before logging out, as DaHuaCamera.closeView does (after the logout the
     * stream can no longer be stopped).
     */
    public void closeView() {
        try {
            // The base view's uninit runs first; any exception it throws is ignored so the stream
            // and login are still released.
            uninit();
        } catch (Exception e) {
        }


        if (play_info != null) {
            try {
                AVNetSDK.AV_CloseAudio(play_info);
                AVNetSDK.AV_StopRealPlay(play_info);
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
     * Needs login_info from a finished SetVIew login. Besides playing each chunk, the listener
     * logs its offset, its length and the bytes decoded as text with the default charset.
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
                DaHuaCamera2.this.audioTrack.write(pData, offset, nLenth);
                System.out.println("\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd" + offset + "||" + nLenth + "||" + new String(pData, offset, nLenth));
                return 0;
            }
        };
        AV_OUT_Talk av_OUT_Talk = new AV_OUT_Talk();

        AVNetSDK.AV_StartTalk(login_info, av_IN_Talk, av_OUT_Talk);
    }

    /**
     * One thread and one PTZ command per call, with bStop false; the byte cast keeps the low 8
     * bits, e.g. 258 is sent as 2, and exceptions are only printed.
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
