/*
 * Lists the alarm records from MenuActivity.records with an area and a level icon, and opens
 * AlarmDetails2 for a tapped one. Each load runs a LoadAlarmThread that posts the clear-and-refill
 * to the UI thread and waits on isinit until that post has run. It then posts the new adapter and
 * click listener and dismisses the tip dialog. Pull-to-refresh resets MenuActivity.time to 0 and
 * starts another load.
 */
package com.bradato.zjj_client_pad;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xd.microblogging.tools.MsgListView;

import com.example.znjj_client.model.EventRecord;

import java.util.ArrayList;
import java.util.List;

public class AlarmFragment2 extends Fragment {

	List<EventRecord> listAlarmRecord;
	LayoutInflater inflate;
	MsgListView listAlarm;
	Handler handler;
	AlertDialog ad;
	/**
	 * Handshake between the loader thread and the UI thread. The loader clears it, the UI post
	 * sets it once the list is emptied, and the loader clears it again after the wait.
	 */
	boolean isinit = false;

	public void onCreate(Bundle savedInstanceState) {
		handler = new Handler();
		listAlarmRecord = new ArrayList<EventRecord>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater;
		View view = inflater.inflate(R.layout.alarmlist, null);
		listAlarm = (MsgListView) view.findViewById(R.id.lvAlarm);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		loadAlarm();
		listAlarm.setonRefreshListener(new MsgListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Only onPostExecute does work, and it runs on the UI thread.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						MenuActivity.time = 0;
						loadAlarm();
						listAlarm.onRefreshComplete();
					}
				}.execute();

			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	void loadAlarm() {
		new LoadAlarmThread().start();
	}

	class LoadAlarmThread extends Thread {
		@Override
		public void run() {
			isinit = false;

			handler.post(new Runnable() {
				@Override
				public void run() {
					ad = MyView.showTipView(getActivity(), "请稍候,正在加载数据");
					try {
						System.out.println("clear前应为flase = " + String.valueOf(isinit));
						// no adapter shows the list while it is refilled (its count changes unnotified)
						listAlarm.setAdapter(null);
						listAlarmRecord.clear();
						System.out.println("已移除所有项");
						// Set before addAll, so the loader may leave its wait while the refill is
						// still running. The adapter post it then makes is still queued behind
						// this runnable on the same thread, so it sees the full list.
						isinit = true;
						System.out.println("isinit = " + String.valueOf(isinit));
						// refilled here too, on the UI thread where the adapter reads the list
						listAlarmRecord.addAll(MenuActivity.records);
					} catch (Exception e) {
						System.out.println("删除出错");
					}

				}

			});
			// Polls every 100 ms until the UI thread has refilled the list, so the adapter posted
			// below shows this load's records.
			while(!isinit){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			isinit = false;

			System.out.println("listAlarmRecord=" + listAlarmRecord.size());
			handler.post(new Runnable() {
				@Override
				public void run() {
					listAlarm.setAdapter(new ListAlarmAdapter());
					listAlarm
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// AlarmDetails2 reads this "eventid" extra with -1 as its
									// default.
									Intent intent = new Intent(
											getActivity(), AlarmDetails2.class);
									intent.putExtra("eventid",
											listAlarmRecord.get(arg2 - 1)
													.getId());
									startActivity(intent);

								}
							});
					ad.dismiss();
				}
			});
		}
	}

	class ListAlarmAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			System.out.println("ListAlarmAdapter.listAlarmRecord="
					+ listAlarmRecord.size());
			return listAlarmRecord.size();
		}

		@Override
		public Object getItem(int position) {
			return listAlarmRecord.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows use the alarmlistitem2 layout and are inflated fresh each time.
			View view = inflate.inflate(R.layout.alarmlistitem2, null);
			TextView tvAlarmName = (TextView) view
					.findViewById(R.id.tvAlarmName);
			TextView tvArea = (TextView) view.findViewById(R.id.tvArea);
			ImageView ivFlage = (ImageView) view.findViewById(R.id.ivhead);
			EventRecord eventRecord = listAlarmRecord.get(position);
			tvAlarmName.setText(eventRecord.getName());
			// The area is the second '|' field, as in AlarmDetails2.
			tvArea.setText("所属房间:"
					+ eventRecord.getEventId().split("\\|")[1]);
			// The level is the text before the first '|': "3|..." gives 3 and the third image, and
			// other levels keep the layout's image. An id without '|' has already thrown at the
			// area split above.
			String level = eventRecord.getEventId().substring(0,
					eventRecord.getEventId().indexOf("|"));
			switch (Integer.parseInt(level)) {
			case 1:
				ivFlage.setImageResource(R.drawable.warn2_img1);
				break;
			case 2:
				ivFlage.setImageResource(R.drawable.warn2_img2);
				break;
			case 3:
				ivFlage.setImageResource(R.drawable.warn2_img3);
				break;
			}

			return view;
		}

	}
}
