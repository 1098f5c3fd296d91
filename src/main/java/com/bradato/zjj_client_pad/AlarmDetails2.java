/*
 * Shows one alarm event's details and lets the user confirm it. onCreate reads the event id from
 * the intent, shows a tip dialog and starts AlarmDetailsData on a worker thread. That thread
 * fetches the record through TcpSocket and posts the result to the UI thread, where the
 * '|'-separated event id is split into the fields shown. The confirm button sends a confirm
 * request and starts a fresh detail load, and both use the same handler, event id and dialog
 * field.
 */
package com.bradato.zjj_client_pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.model.EventRecord;
import com.example.znjj_client.utils.ActivityList;
import com.example.znjj_client.utils.TcpSocket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmDetails2 extends Activity {
	EventRecord eventRecord;
	/**
	 * Stays -1 when the intent has no "eventid" extra, and is sent as the request id either way.
	 */
	int eventid;
	TextView tvAlarmName, tvBeginTime, tvEndTime, tvConfirmTime, tvArea,
			tvConfirmName, tvEndEvent, tvBeginEvent, tvCmd, tvResoan;
	ImageButton btnConfirm;
	/**
	 * Holds the tip dialog shown last; the confirm handler replaces it, so later dismiss calls act
	 * on the newest one.
	 */
	AlertDialog ad;
	/**
	 * Created on the UI thread, so runnables the worker threads post to it run there.
	 */
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmdetails2);
		ActivityList.activities.add(this);
		handler = new Handler();
		eventid = getIntent().getIntExtra("eventid", -1);
		ad = MyView
				.showTipView(AlarmDetails2.this, "请稍候,正在处理数据");
		// The thread starts before the views below are looked up. Its results are applied in a
		// post to the UI thread, which cannot run until onCreate returns, so the view fields are
		// set by then.
		Thread threadDetails = new Thread(new AlarmDetailsData());
		threadDetails.start();
		tvAlarmName = (TextView) findViewById(R.id.tvName);
		tvBeginTime = (TextView) findViewById(R.id.tvBeginTime2);
		tvEndTime = (TextView) findViewById(R.id.tvEndTimeTime2);
		tvConfirmTime = (TextView) findViewById(R.id.tvEndConfirmTime2);
		tvArea = (TextView) findViewById(R.id.tvArea2);
		tvConfirmName = (TextView) findViewById(R.id.tvUserName2);
		tvBeginEvent = (TextView) findViewById(R.id.tvBeginEvent2);
		tvEndEvent = (TextView) findViewById(R.id.tvEndEvent2);
		tvCmd = (TextView) findViewById(R.id.tvCmd2);
		tvResoan = (TextView) findViewById(R.id.tvResoan2);
		btnConfirm = (ImageButton) findViewById(R.id.btnConfirm);
		btnConfirm.setOnClickListener(new BtnConfirm_Click());
	}

	class AlarmDetailsData implements Runnable {

		@Override
		public void run() {
			CMD cmd = new CMD();
			cmd.url = "getAlertDetails2";
			cmd.request.put("id", eventid);
			// The response is parsed as one EventRecord; with no reply, a failed one or one that is
			// no record, only the tip dialog is closed.
			cmd = TcpSocket.NewInstans().send(cmd, AlarmDetails2.this, handler);
			Gson gson = new Gson();
			try {
				eventRecord = gson.fromJson(cmd.response,
						new TypeToken<EventRecord>() {
						}.getType());
			} catch (Exception e) {
				eventRecord = null;
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (eventRecord == null) {
						ad.dismiss();
						return;
					}
					System.out.println("eventRecord.getEventId()="
							+ eventRecord.getEventId());

					// Fields by index: 0 level, 1 area, 2 begin event, 3 command, 4 end event, 5
					// reasons joined by '*'. For example "2|a|b|c|000|x*y" gives level 2's label,
					// area a, begin event b, command c, an empty end event and reasons x and y on
					// separate lines.
					String[] infos = eventRecord.getEventId().split("\\|");
					System.out.println("infos[0]=" + infos[0] + ";infossize="
							+ infos.length);
					// A non-numeric level throws here; levels other than 1, 2 and 3 leave the
					// label empty.
					int level = Integer.parseInt(infos[0]);
					String levelstr = "";
					switch (level) {
					case 1:
						levelstr = "提示";
						break;
					case 2:
						levelstr = "警告";
						break;
					case 3:
						levelstr = "报警";
						break;
					}
					tvAlarmName.setText("报警名称:" + eventRecord.getName() + "("
							+ levelstr + ")");
					// Times are strings of milliseconds since the epoch, formatted in the device
					// time zone. Only the begin time has no fallback.
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.US);
					tvBeginTime.setText(format.format(new Date(Long
							.parseLong(eventRecord.getBeginTime()))));
					try {
						tvEndTime.setText(format.format(new Date(Long
								.parseLong(eventRecord.getEndTime()))));
					} catch (Exception e) {
						tvEndTime.setText("");
					}
					try {
						// The string "null" and any parse failure both leave the confirm time
						// empty.
						if (eventRecord.getConfirmTime().equals("null")) {
							tvConfirmTime.setText("");
						} else {
							tvConfirmTime
									.setText(format.format(new Date(Long
											.parseLong(eventRecord.getConfirmTime()))));
						}

					} catch (Exception e) {
						tvConfirmTime.setText("");
					}
					tvArea.setText(infos[1]);
					// A named confirm user is shown and the button is hidden. If the user is null
					// the call throws, and the catch clears the name and shows the button.
					try {
						if (eventRecord.getConfirmUser().equals(
								null)) {
							btnConfirm.setVisibility(View.VISIBLE);
						} else {
							tvConfirmName.setText(eventRecord.getConfirmUser());
							btnConfirm.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						tvConfirmName.setText("");
						btnConfirm.setVisibility(View.VISIBLE);
					}

					tvBeginEvent.setText(infos[2]);
					System.out.println(infos[4]);
					if (infos[4].equals("000")) {
						tvEndEvent.setText("");
					} else {
						tvEndEvent.setText(infos[4]);
					}
					tvCmd.setText(infos[3]);

					String resoan[] = infos[5].split("\\*");
					System.out.println("resoan" + resoan.length);
					tvResoan.setText("");
					for (int i = 0; i < resoan.length; i++) {
						tvResoan.append(resoan[i] + "\r\n");
					}

					if (ad.isShowing())
						ad.dismiss();
				}
			});

		}

	}

	/**
	 * Swaps any shown dialog for a new tip, then starts the confirm request and a fresh detail
	 * load on two threads without waiting for either. The request sends MenuActivity.userName as
	 * the confirming user.
	 */
	class BtnConfirm_Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				if(ad.isShowing()){
					ad.dismiss();
				}
				ad = MyView
						.showTipView(AlarmDetails2.this, "请稍候,正在处理数据");
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						CMD cmd = new CMD();
						cmd.url = "SureEventRecord2";
						cmd.request.put("id", eventid);
						cmd.request.put("confirmuser", MenuActivity.userName);
						cmd = TcpSocket.NewInstans().send(cmd,
								AlarmDetails2.this, handler);

					}
				};
				new Thread(runnable).start();
				Thread threadDetails = new Thread(new AlarmDetailsData());
				threadDetails.start();
			} catch (Exception e) {
			}
		}

	}

}
