/*
 * Looks up a remote host and port from the platform server on a background thread. run reads the
 * server address and cdkey from SharedPreferences, sends one TCP request and expects a reply of
 * the form host,port. Progress and error dialogs are posted to the handler so they show on its
 * thread. The parsed result goes to the OnIpGet callback, which must be set with setOnIpGet before
 * start.
 */
package com.example.znjj_client.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.bradato.zjj_client_pad.MyView;

import java.net.InetAddress;
import java.net.Socket;

import org.apache.commons.io.IOUtils;

public class DDNS extends Thread {


    int tryTimes = 0;
    String request;
    /**
     * Replaced by the stored DDNS_URL value at the start of run, so this initial value is not the
     * one connected to.
     */
    String DDNS_URL = "192.168.16.188";
    int DDNS_UDP_PORT = 10096;
    int DDNS_TCP_PORT = 10097;
    Context context;
    Handler handler;
    AlertDialog tip;
    SharedPreferences preferences;
    String sessionId = null;
    String cdkey;
    byte[] response;
    public DDNS(SharedPreferences preferences,Context context,Handler handler){
        this.preferences=preferences;
        this.context=context;
        this.handler=handler;
    }
    @Override
    public void run() {
        // The tip dialog is made on the handler's thread ahead of the dismiss calls posted after
        // it; each of those is wrapped in try/catch, as tip stays null where making it failed.
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    tip = MyView.showTipView(context, "获取远程登录IP");
                } catch (Exception e) {
                }
            }
        });
        // NOT_FOUND is the missing-setting sentinel; the case-insensitive compare also treats a
        // stored "not_found" as missing.
        DDNS_URL=preferences.getString("DDNS_URL", "NOT_FOUND");
        if (DDNS_URL.equalsIgnoreCase("NOT_FOUND")) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        tip.dismiss();
                        MyView.showAlertView(context, "未配置平台地址");
                    } catch (Exception e) {
                    }
                }
            });

            return;
        }

        cdkey=preferences.getString("cdkey", "NOT_FOUND");
        if (cdkey.equalsIgnoreCase("NOT_FOUND")) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        tip.dismiss();
                        MyView.showAlertView(context, "首次登录必须为本地登录");
                    } catch (Exception e) {
                    }
                }
            });

            return;
        }
        // Declared outside the try so the callback after it can read the parsed reply.
        String[] parts;
        try {
            System.out.println(DDNS_URL);
            Socket clientSocket = new Socket(InetAddress.getByName(DDNS_URL), DDNS_TCP_PORT);
            System.out.println("DDNS链接已完成");
            // Set after the connect, so it applies only to reads: a reply slower than 30 seconds
            // throws SocketTimeoutException, which lands in the catch below and shows the
            // connection-failure alert.
            clientSocket.setSoTimeout(30000);
            // The request line is "1," plus the cdkey and CR LF, e.g. cdkey abc sends 1,abc
            // followed by CR LF.
            IOUtils.write("1,"+cdkey+"\r\n", clientSocket.getOutputStream());
            System.out.println("DDNS已发送");
            byte[] bs=new byte[1024];
            // A single read of at most 1024 bytes, so the whole reply must arrive in one read; if
            // the server closes first, count is -1 and the String constructor throws into the
            // catch below.
            int count=clientSocket.getInputStream().read(bs);
            String reply=new String(bs,0,count);
            System.out.println(reply);
            // The word error anywhere in the reply is answered with the not-connected alert.
            if (reply.indexOf("error")!=-1) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            tip.dismiss();
                            MyView.showAlertView(context, "您的主机未连接到平台");
                        } catch (Exception e) {
                        }
                    }
                });
                return;
            }

            // 平台应答格式: 地址,端口
            parts=reply.split(",");
            if(parts.length!=2){
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            tip.dismiss();
                            MyView.showAlertView(context, "平台返回错误数据,请稍候重试");
                        } catch (Exception e) {
                        }
                    }
                });

                return;
            }
            // Without a listener run stops here, after the reply has been checked but before any
            // callback.
            if (OnIpGet==null) {
                return;
            }
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        tip.dismiss();

                    } catch (Exception e) {
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        tip.dismiss();
                        MyView.showAlertView(context, "连接平台失败,请检查网络或稍后重试");
                    } catch (Exception e) {
                    }
                }
            });

            return;
        }
        // onGet runs on this worker thread, not the handler's; a port text that Integer.parseInt
        // rejects, such as one with trailing whitespace, throws here and the callback is skipped
        // silently.
        try {
            // The callback runs only after every check passed, so parts has exactly two entries
            // here.
            OnIpGet.onGet(parts[0], Integer.parseInt(parts[1]));
        } catch (Exception e) {
        }
    }
    OnIpGet OnIpGet;
    public void setOnIpGet(OnIpGet onIpGet){
        this.OnIpGet=onIpGet;
    }
    /**
     * Receives the host text and the parsed port, e.g. a reply host,8000 gives onGet("host",
     * 8000).
     */
    public static abstract class OnIpGet{
        public abstract void onGet(String host,int port);
    }
}
