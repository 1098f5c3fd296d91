/*
 * Keeps one process-wide TCP connection to a server and exchanges CMD objects with it, one JSON
 * object per line. Each send variant writes a CMD as one line and then polls a shared list for a
 * reply with the same id, pausing 100 ms at a time. The GetMsg reader thread fills that list. Only
 * the blocking send(CMD) opens a connection; the other variants treat a null socket as logged out
 * and either return null or post a toast and restart MainActivity. Lines with id -9999 are pushed
 * variable updates and go to the open device screens instead of the list. When the reader hits end
 * of stream or an I/O error, it closes everything, nulls the socket and sends
 * MainActivity.cmdAutolog through send(CMD) to reconnect.
 */
package com.example.znjj_client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.example.znjj_client.model.CMD;
import com.google.gson.Gson;
import com.bradato.zjj_client_pad.DeviceFragment;
import com.bradato.zjj_client_pad.DeviceWebviewActivity;
import com.bradato.zjj_client_pad.MainActivity;
import com.bradato.zjj_client_pad.MyView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 一个socket连接
 * <p>
 * send方法带有预制处理
 * send_no_alert方法不带有预制处理
 */
public class TcpSocket {
    /**
     * Shared by all callers; null means not connected. send(CMD) sets it, while reset() and
     * GetMsg.close() clear it.
     */
    private static Socket socket;
    private static PrintWriter out;
    private static BufferedReader in;
    /**
     * GetMsg creates this as a synchronized list when the first line arrives, so lookups return
     * null until then. get_response_from_server_CMD_byId removes each reply once it is matched.
     */
    public static List<CMD> response_from_server;
    static TcpSocket tcpSocket;
    /**
     * Counts successful connects; it goes up only after connect() returns.
     */
    public static int logcount = 0;
    private static Gson gson = new Gson();
    /**
     * Once true, send(CMD) connects to the stored ip and port instead of the saved preferences,
     * and uses no connect timeout.
     */
    public static boolean isWlan = false;
    public static String ip;
    private static String port;
    /**
     * Each single-thread executor runs its queued requests one at a time in submission order;
     * poolTemp serves send(...listener) and poolTemp1 serves send_no_alert(...listener).
     */
    private ExecutorService poolTemp = Executors.newSingleThreadExecutor();
    private ExecutorService poolTemp1 = Executors.newSingleThreadExecutor();

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static TcpSocket NewInstans() {

        if (tcpSocket == null) {
            tcpSocket = new TcpSocket();
        }
        return tcpSocket;
    }

    /**
     * 切换为外网ip
     */
    public TcpSocket setWlan(String ip, String port) {
        System.out.println("切换为外网模式");
        TcpSocket.ip = ip;
        TcpSocket.port = port;
        // send(CMD) reads this flag only when it opens a new connection, so the new address takes
        // effect on the next reconnect.
        isWlan = true;
        return this;
    }

    /**
     * 同步发送命令，未连接时先建立连接，最多等待30秒返回结果
     */
    public synchronized CMD send(CMD cmd) throws Exception {

        // The connection is opened lazily here. The first command goes out as part of connecting,
        // and only then does a new reader thread start.
        if (socket == null) {
            System.out.println("send重新连接登录");
            try {
                if (!isWlan) {
                    System.out.println("第" + logcount + "次连接");
                    // In LAN mode the address is re-read from the preferences file on each
                    // reconnect, falling back to the literal defaults. This needs
                    // MainActivity.activity to be set.
                    ip = MainActivity.activity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("ip", "192.168.16.148");
                    port = MainActivity.activity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("port", "29190");

                } else {
                    System.out.println("外网连接开始" + ip + ":" + port);
                }
                final Socket s = new Socket();

                if (!isWlan) {

                    // LAN connects give up after 5000 ms.
                    s.connect(new InetSocketAddress(InetAddress.getByName(ip),
                            Integer.parseInt(port)), 5000);
                } else {

                    // A timeout of 0 makes Socket.connect wait with no limit.
                    s.connect(new InetSocketAddress(InetAddress.getByName(ip),
                            Integer.parseInt(port)), 0);
                }
                // The field is assigned only after connect succeeds, so a failed attempt leaves it
                // null and the next call tries again.
                socket = s;
                logcount++;
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Autoflush is on, so each println reaches the socket at once.
                out = new PrintWriter(socket.getOutputStream(), true);
                out.println(gson.toJson(cmd));
                // The command is already written before the reader starts; the reply is still
                // found because the loop below polls the list rather than reading the stream.
                new GetMsg().start();
            } catch (final Exception e) {
                e.printStackTrace();
                System.out.println("异常连接次数=" + logcount);
                // Any failure becomes this one RuntimeException: unknown host, a non-numeric port,
                // a refused connection or a timeout. The cause is only printed.
                throw new RuntimeException("网络连接失败,请检查ip和端口设置");
            }
        } else {
            out.println(gson.toJson(cmd));
        }

        // Makes 301 lookups with a 100 ms wait after each, about 30 s in total. wait releases the
        // instance lock during each pause, so other synchronized senders can write in the
        // meantime.
        int i = 0;
        do {

            CMD response_from_server_cmd = get_response_from_server_CMD_byId(cmd.id);
            if (response_from_server_cmd != null) {
                return response_from_server_cmd;
            }
            wait(100);
        } while (++i <= 300);//30s
        throw new RuntimeException("连接超时");
    }

    /**
     * 自带断网处理和非空处理
     */
    public CMD send(final CMD cmd, final Context context, Handler handler) {
        // With no socket, this posts the relogin prompt but does not return. It keeps polling, so
        // the caller gets null after about 20 s unless a reply with this id is already queued.
        synchronized (this) {

            if (socket == null) {
                handler.post(new Runnable() {
                    public void run() {
                        // Runs on the handler's thread. FLAG_ACTIVITY_NEW_TASK is added because
                        // the context may not be an Activity.
                        Toast.makeText(context.getApplicationContext(), "您长时间未操作或已掉线,请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(context.getApplicationContext(),
                                MainActivity.class);
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        ActivityList.removeAllButShowing();
                    }
                });
            } else {
                System.out.println("send(CMD cmd, final Context context, final Handler handler)" + gson.toJson(cmd));
                out.println(gson.toJson(cmd));
            }
            // 201 lookups with 100 ms waits, about 20 s.
            int i = 0;
            do {
                CMD response_from_server_cmd = get_response_from_server_CMD_byId(cmd.id);
                if (response_from_server_cmd != null) {

                    // A reply of type 2 is taken as an expired session: the user is sent back to
                    // MainActivity, but the reply is still returned to the caller.
                    if (response_from_server_cmd.type == 2) {
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(context.getApplicationContext(), "您长时间未操作或已掉线", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(context.getApplicationContext(),
                                        MainActivity.class);
                                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                ActivityList.removeAllButShowing();
                            }
                        });
                    }
                    return response_from_server_cmd;
                }
                try {
                    wait(100);
                } catch (InterruptedException e) {
                }

            } while (++i <= 200);//timeout 20s
        }
        // Reached only when no matching reply appeared in time.
        return null;
    }

    /**
     * 自带断网处理和非空处理
     */
    public CMD send_no_timeout(final CMD cmd, final Context context, Handler handler) {
        synchronized (this) {

            if (socket == null) {
                handler.post(new Runnable() {
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), "您长时间未操作或已掉线,请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(context.getApplicationContext(),
                                MainActivity.class);
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        ActivityList.removeAllButShowing();
                    }
                });
                // Unlike the timed variant, this returns at once when there is no connection.
                return null;
            } else {
                System.out.println("send_no_timeout(CMD cmd, final Context context, final Handler handler)" + gson.toJson(cmd));
                out.println(gson.toJson(cmd));
            }
            // No limit: the calling thread waits until a reply with this id appears, even if the
            // connection drops meanwhile.
            while (true) {
                CMD response_from_server_cmd = get_response_from_server_CMD_byId(cmd.id);
                if (response_from_server_cmd != null) {

                    if (response_from_server_cmd.type == 2) {
                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(context.getApplicationContext(), "您长时间未操作或已掉线", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(context.getApplicationContext(),
                                        MainActivity.class);
                                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                ActivityList.removeAllButShowing();
                            }
                        });
                    }
                    return response_from_server_cmd;
                }
                try {
                    wait(100);
                } catch (InterruptedException e) {
                }

            }
        }
    }

    /**
     * 在后台线程中调用send_no_alert(CMD)，结果通过listener回调
     */
    public synchronized void send_no_alert(CMD cmd, Context context, Handler handler, OnCmdRequestListener listener) {
        // Returns at once. The lock guards only the submission, and the listener later runs on the
        // handler's thread.
        poolTemp1.execute(new sendNoAlertThread(cmd, context, handler, listener));
    }

    /**
     * 在后台线程中调用send(CMD, Context, Handler)，结果通过listener回调
     */
    public synchronized void send(CMD cmd, final Context context, final Handler handler, OnCmdRequestListener listener) {
        // Queued on poolTemp, so these requests never overlap one another.
        poolTemp.execute(new sendThread(cmd, context, handler, listener));
    }

    /**
     * 每次新建线程调用send(CMD, Context, Handler)，结果通过listener回调
     */
    public synchronized void send_bak(final CMD cmd, final Context context, final Handler handler, final OnCmdRequestListener listener) {
        // Starts a fresh thread per call, so calls are not queued and may run concurrently, each
        // waiting in turn for the instance lock.
        new Thread() {
            public void run() {
                try {
                    final CMD reCmd = TcpSocket.this.send(cmd, context, handler);
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                // Any exception thrown by the listener is swallowed.
                                listener.onSuccess(reCmd);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                listener.onFailed(e);
                            } catch (Exception ee) {
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The executor calls run() directly on its worker thread; this Thread object is never started
     * itself.
     */
    private class sendThread extends Thread {
        final CMD cmd;
        final Context context;
        final Handler handler;
        final OnCmdRequestListener listener;

        public sendThread(CMD cmd, Context context, Handler handler, OnCmdRequestListener listener) {
            this.cmd = cmd;
            this.context = context;
            this.handler = handler;
            this.listener = listener;
        }

        public void run() {
            try {
                // reCmd may be null, after a timeout or with no connection, and it is still passed
                // to onSuccess.
                final CMD reCmd = TcpSocket.this.send(cmd, context, handler);
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            listener.onSuccess(reCmd);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (final Exception e) {
                // Only exceptions escaping send(CMD, Context, Handler) get here; a timeout arrives
                // as a null success instead.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            listener.onFailed(e);
                        } catch (Exception ee) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Same shape as sendThread, but it calls the variant that shows no prompts.
     */
    private class sendNoAlertThread extends Thread {
        final CMD cmd;
        final Context context;
        final Handler handler;
        final OnCmdRequestListener listener;

        public sendNoAlertThread(CMD cmd, Context context, Handler handler, OnCmdRequestListener listener) {
            this.cmd = cmd;
            this.context = context;
            this.handler = handler;
            this.listener = listener;
        }

        public void run() {
            try {
                // A null result means there was no connection or no reply within about 100 s.
                final CMD reCmd = TcpSocket.this.send_no_alert(cmd);
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            listener.onSuccess(reCmd);
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (final Exception e) {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            listener.onFailed(e);
                        } catch (Exception ee) {
                        }
                    }
                });
            }
        }
    }

    /**
     * 每次新建线程调用send_no_alert(CMD)，结果通过listener回调
     */
    private void send_no_alert_bak(final CMD cmd, final Handler handler, final OnCmdRequestListener listener) {


        // Starts a new thread per call and posts the result or the exception to the handler.
        new Thread() {
            public void run() {

                try {
                    final CMD reCmd = TcpSocket.this.send_no_alert(cmd);

                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                listener.onSuccess(reCmd);
                            } catch (Exception e) {

                            }
                        }
                    });


                } catch (final Exception e) {

                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                listener.onFailed(e);
                            } catch (Exception ee) {

                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 无提示方法无预制处理
     */
    public CMD send_no_alert(CMD cmd) {
        synchronized (this) {
            CMD response_from_server_cmd = null;
            // Returns null silently when disconnected; the user gets no prompt.
            if (socket == null) {
                return null;
            }
            System.out.println("send_no_alert(CMD cmd):" + gson.toJson(cmd));
            out.println(gson.toJson(cmd));//发出命令

            int n = 0;
            while (true) {
                response_from_server_cmd = get_response_from_server_CMD_byId(cmd.id);
                if (response_from_server_cmd != null) {

                    return response_from_server_cmd;
                }
                try {
                    wait(100);
                } catch (InterruptedException e) {
                }

                // n counts the waits. The loop stops when ++n reaches 1001, after 1001 failed
                // lookups of 100 ms each, roughly 100 s.
                if (++n > 1000) {//约100s超时
                    System.err.println("等待服务器返回数据超时");

                    break;
                }

            }
            // Only reached after a failed lookup, so the value here is null.
            return response_from_server_cmd;
        }
    }

    /**
     * Builds a JMEvent command from type, mark and opid and sends it with the blocking send(CMD)
     * on a new thread. If the reply's type is 1, its response text is shown in an alert on the
     * handler's thread.
     */
    public void JMEvent(final int type, final int mark, final int opid, final Context context, final Handler handler) {
        new Thread() {
            public void run() {


                CMD cmd = new CMD();
                cmd.request.put("type", type);
                cmd.request.put("mark", mark);
                cmd.request.put("opid", opid);
                cmd.url = "JMEvent";
                try {
                    // If send throws, cmd still refers to the request object, so the type check
                    // below reads the request's own type.
                    cmd = TcpSocket.this.send(cmd);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


                // A reply of type 1 carries a message for the user in cmd.response.
                if (cmd.type == 1) {


                    final String msg2 = cmd.response;
                    handler.post(new Runnable() {
                        public void run() {
                            try {

                                MyView.showAlertView(context.getApplicationContext(), msg2, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                    }
                                });


                            } catch (Exception e) {

                            }
                        }
                    });

                }
            }
        }.start();
    }

    /**
     * Closing the socket makes the reader's blocked readLine fail, so GetMsg.close() then runs and
     * sends the auto-login, which reconnects. With no socket, the NullPointerException is caught
     * and printed.
     */
    public static void reset() {
        try {
            socket.close();
            socket = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Linear scan that removes and returns the first reply with a matching id, so each reply is
     * handed out only once. The list is iterated without its lock; any exception during the scan
     * clears the whole list and discards every queued reply.
     */
    public static CMD get_response_from_server_CMD_byId(int id) {
        // Null until the reader has received its first line.
        if (response_from_server == null) {
            return null;
        }
        try {
            for (int i = 0; i < response_from_server.size(); i++) {
                if (response_from_server.get(i).id == id) {
                    CMD found = response_from_server.get(i);
                    response_from_server.remove(i);
                    return found;
                }
            }
        } catch (Exception e) {
            response_from_server.clear();
        }

        return null;
    }

    /**
     * Reads one JSON CMD per line until end of stream or an IOException. Other exceptions, such as
     * unparsable JSON, are printed and the next line is read.
     */
    static class GetMsg extends Thread {

        @Override
        public void run() {
            try {
                String msg;
                CMD cmd;

                while (true) {
                    try {
                        msg = in.readLine();

                        // readLine returns null when the server closes the connection.
                        if (msg == null) {
                            break;
                        }

                        System.out.println("接收到服务器返回数据" + msg);
                        cmd = gson.fromJson(msg, CMD.class);
                        if (response_from_server == null) {
                            response_from_server = Collections.synchronizedList(new ArrayList<CMD>());
                        }
                        // id为-9999的是服务器推送的变量更新，不作为命令响应保存
                        if (cmd.id == -9999) {

                            // Each open ActivityList entry that is a DeviceWebviewActivity and not
                            // finishing gets the update, and DeviceFragment gets it too.
                            for (Activity a : ActivityList.activities) {
                                if (a != null && a instanceof DeviceWebviewActivity && !a.isFinishing()) {
                                    ((DeviceWebviewActivity) a).updateVars(cmd.response);
                                }

                            }
                            DeviceFragment.updateVar(cmd.response);
                        } else {
                            // Ordinary replies are queued here for the polling senders to match by
                            // id.
                            response_from_server.add(cmd);

                        }


                    } catch (IOException e2) {
                        e2.printStackTrace();
                        // An I/O error ends the loop just as end of stream does, and leads to
                        // close() and the reconnect.
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Each stream is closed in its own try, so a failure on one does not stop the rest from
         * closing.
         */
        private void close() throws Exception {
            try {
                in.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            try {
                out.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            try {
                socket.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            // Nulling the socket makes send(CMD) open a new connection on its next call.
            socket = null;
            System.out.println("掉线了logcount=" + logcount);
            Thread.sleep(500);
            // After a 500 ms pause this sends the auto-login command, which opens a new socket and
            // starts a new reader. If that connect fails, the RuntimeException reaches run's outer
            // catch and is only printed, with no further retry from here.
            TcpSocket.NewInstans().send(MainActivity.cmdAutolog);
        }
    }

}
