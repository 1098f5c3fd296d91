/*
 * Runs a background thread that polls the server once a minute for a count string of the form
 * "unread/unfinished". It broadcasts each fetched value and posts a notification when either count
 * has risen since the previous poll. The worker hands results to a Handler built on the thread
 * that constructs the service, and that Handler builds and posts the notification. nm is set in
 * onCreate before the thread starts.
 */
package com.bradato.zjj_client_pad;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.utils.TcpSocket;

public class AlarmCountService extends Service {
	static NotificationManager nm;

	/**
	 * Count string from the previous poll; each new result is compared with it to detect
	 * increases.
	 */
	String tmpResult="0/0";
	boolean flag=false;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("alarmcount");
			Notification n = new Notification(R.drawable.red,getResources().getString(R.string.app_name)+"有新报警", System.currentTimeMillis());
			n.flags = Notification.FLAG_AUTO_CANCEL;
			n.defaults = Notification.DEFAULT_ALL;
			Intent intent = new Intent(AlarmCountService.this, MenuActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent pendingintent = PendingIntent.getActivity(
					AlarmCountService.this, R.string.app_name,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			n.setLatestEventInfo(AlarmCountService.this, "新报警",
					result.substring(0, result.lastIndexOf("/")) + "条未读报警;"
							+ result.substring(result.lastIndexOf("/") + 1)
							+ "条未结束报警", pendingintent);
			// A fixed tag and id mean each new alarm notification replaces the previous one
			// instead of stacking.
			nm.notify("alarmcount", R.string.app_name, n);
		}
	};

	@Override
	public void onCreate() {

		System.out.println("AlarmCountService.onCreate");
 
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Thread thread = new Thread(new AlarmCount2());
		thread.start();

	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	class AlarmCount2 implements Runnable {

		public void run() {
			while (true) {
				System.out.println("服务在运行");
				// Stays "0/0" when the send throws, so no broadcast goes out and the next poll
				// compares against "0/0". For example, "2/1", then a failure, then "2/1" again
				// counts as a rise and notifies once more.
				String result = "0/0";
				try {
					CMD cmd = new CMD();
					cmd.url = "getAlertNum";
					result = TcpSocket.NewInstans()
							.send_no_alert(cmd).response;
					Intent intent=new Intent();
					intent.setAction("android.intent.action.MY_RECEIVER"); 
					intent.putExtra("alarmcount", result); 
					sendBroadcast(intent);
				} catch (Exception e) {
					System.out.println("报错了");
				}
				System.out.println("result=" + result);
				if(!tmpResult.equals(result)){
					//判断是否有新增报警
					try {
						// Example: tmpResult "2/1" and result "3/1" give newsize 1 and
						// newalarmsize 0, so flag is set. A result of "1/0" gives negatives and no
						// notification. A string with no "/" makes substring throw and leaves flag
						// false.
						int newsize= Integer.parseInt(result.substring(0, result.lastIndexOf("/")))-Integer.parseInt(tmpResult.substring(0, tmpResult.lastIndexOf("/")));
						int newalarmsize=Integer.parseInt(result.substring(result.lastIndexOf("/") + 1))-Integer.parseInt(tmpResult.substring(tmpResult.lastIndexOf("/") + 1));
						if(newsize>0||newalarmsize>0){
							flag=true;
						}
					} catch (Exception e) {
						flag=false;
					}
					
				}
				tmpResult=result;
				if(flag&&!result.equals("0/0")){
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("alarmcount", result);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				flag=false;
				try {
					Thread.sleep(1000 * 60 * 1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}

	}
}
