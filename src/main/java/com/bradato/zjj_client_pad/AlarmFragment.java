/*
 * Lists the alarm records held in MenuActivity.records and opens the details of a tapped one. Once
 * the activity is created, the fragment sets the title view, starts a load and registers a
 * pull-to-refresh listener. Each load runs a LoadAlarmThread that only posts to the UI-thread
 * handler. There a tip dialog is shown, the local list is refilled from the shared records, and a
 * new ListAlarmAdapter and click listener are set. A tap replaces the center container with an
 * AlarmDetails fragment that carries the record's id.
 */
package com.bradato.zjj_client_pad;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xd.microblogging.tools.MsgListView;

import com.example.znjj_client.model.EventRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmFragment extends Fragment {

	/**
	 * A copy of MenuActivity.records taken at each load. The adapter and the click listener read
	 * only this list, so changes to the shared records appear only after the next load.
	 */
	List<EventRecord> listAlarmRecord;
	LayoutInflater inflate;
	MsgListView listAlarm;
	Handler handler;
	AlertDialog ad;

	public void onCreate(Bundle savedInstanceState) {
		System.out.println("alarmfragment已执行");
		// Made on the UI thread so LoadAlarmThread's posts run there.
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
				// The background step does nothing. onPostExecute runs on the UI thread, where it
				// resets MenuActivity.time to 0, starts a new load and calls onRefreshComplete
				// without waiting for that load's posts.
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
		 ((TextView)getActivity().findViewById(R.id.area)).setText("报警");
		super.onActivityCreated(savedInstanceState);
	}

	void loadAlarm() {
		new LoadAlarmThread().start();
	}

	/**
	 * Every load shows a new tip dialog that its second post dismisses. An exception while
	 * refilling is only printed, and the second post still sets an adapter over whatever the list
	 * then holds.
	 */
	class LoadAlarmThread extends Thread {
		@Override
		public void run() {
			// The dialog, the clear and the refill run on the UI thread, because the adapter reads
			// this list there; the adapter is set by the runnable posted after this one.
			handler.post(new Runnable() {
				@Override
				public void run() {
					ad = MyView
							.showTipView(getActivity(),
									"请稍候,正在加载数据");
					try {
						// no adapter shows the list while it is refilled (its count changes unnotified)
						listAlarm.setAdapter(null);
						listAlarmRecord.clear();
						System.out.println("已移除所有项");
						listAlarmRecord.addAll(MenuActivity.records);
						System.out.println("listAlarmRecord=" + listAlarmRecord.size());
					} catch (Exception e) {
						System.out.println("删除出错");
					}

				}

			});
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A new adapter for each load; its getCount reads the list size each time it
					// is asked.
					listAlarm.setAdapter(new ListAlarmAdapter());
					listAlarm
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									Fragment alarmDetails = new AlarmDetails();
									Bundle bundle = new Bundle();
									// Position 0 of the list view is its header row, so row n
									// shows record n-1.
									bundle.putInt("eventid",
											listAlarmRecord.get(arg2 - 1).getId());
									alarmDetails.setArguments(bundle);
									// 获取一个Fragment管理器
									FragmentManager fm = getActivity()
											.getSupportFragmentManager();
									// 获取Fragment事务
									fm.beginTransaction()
											.replace(R.id.center,
													alarmDetails).commit();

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
			// Each row is inflated fresh; convertView is not reused.
			View view = inflate.inflate(R.layout.alarmlistitem, null);
			TextView tvAlarmName = (TextView) view
					.findViewById(R.id.tvAlarmName);
			TextView tvAlarmTime = (TextView) view
					.findViewById(R.id.tvAlarmTime);
			TextView tvAlarmCgq = (TextView) view
					.findViewById(R.id.tvAlarmCgq);
			ImageView ivFlage = (ImageView) view.findViewById(R.id.ivFlag);
			ImageView ivHead = (ImageView) view.findViewById(R.id.ivhead);
			EventRecord eventRecord = listAlarmRecord.get(position);
			tvAlarmName.setText("名称:" + eventRecord.getName());
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.US);
			tvAlarmTime.setText("时间:"
					+ format.format(new Date(Long.parseLong(eventRecord
							.getBeginTime()))));
			// The raw event id is shown as is, '|' separators included.
			tvAlarmCgq.setText("触发原因:" + eventRecord.getEventId());
			try {

				// A confirm time of "null" gives the unread icons. A null confirm time throws, and
				// the catch sets only the flag icon, leaving the head image as inflated.
				if (eventRecord.getConfirmTime().equals("null")) {
					ivFlage.setImageResource(R.drawable.warn_unread);
					ivHead.setImageResource(R.drawable.warn_imgunread);
				} else {
					ivFlage.setImageResource(R.drawable.warn_read);
					ivHead.setImageResource(R.drawable.warn_img);
				}
			} catch (Exception e) {
				ivFlage.setImageResource(R.drawable.warn_unread);
			}

			return view;
		}

	}
}
