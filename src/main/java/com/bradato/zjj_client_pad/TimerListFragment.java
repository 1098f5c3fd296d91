/*
 * Shows the user's timers, one row per trigger condition, and lets each timer be switched on or
 * off. The Runnable in thread is started on a new Thread in onStart and again after each
 * successful toggle; it posts to handler to clear listLayout and show a loading dialog, then sends
 * "getDSs". The success callback parses the reply into DS objects, formats each condition into a
 * time text according to its type and adds a row built by timer_list. timer_list gives each row a
 * details dialog and an enable area that sends "stopDS" and then reloads the whole list.
 */
package com.bradato.zjj_client_pad;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.model.DS;
import com.example.znjj_client.utils.OnCmdRequestListener;
import com.example.znjj_client.utils.TcpSocket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TimerListFragment extends Fragment {
	private View view;
	/**
	 * Created in onCreateView; used to post UI work from the loading thread, for 200 ms press
	 * effects and as the handler given to TcpSocket.
	 */
	Handler handler;
	Runnable thread = new Runnable() {

		@Override
		public void run() {
			// 移除所有当前视图并显示加载提示
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Clearing first makes each reload replace the rows instead of appending
					// duplicates.
					listLayout.removeAllViews();
					loadingDialog = MyView.showTipView(getActivity(),
							"请稍候,正在加载数据...");
				}
			});

			CMD cmd = new CMD();
			cmd.url = "getDSs";
			TcpSocket.NewInstans().send(cmd, getActivity(), handler,
					new OnCmdRequestListener() {

						@Override
						public void onSuccess(CMD cmd) {
							// Relies on the posted runnable above having already assigned
							// loadingDialog.
							loadingDialog.dismiss();
							List<DS> ds = new Gson().fromJson(cmd.response,
									new TypeToken<List<DS>>() {
									}.getType());
							// A timer with three conditions yields three rows sharing its id,
							// name, command and state; a timer with no conditions yields no row.
							for (int i = 0; i < ds.size(); i++) {
								for (int j = 0; j < ds.get(i).getCondtions()
										.size(); j++) {
									String time = "";
									switch (ds.get(i).getCondtions().get(j)
											.getType()) {

									// Yearly: mouth 5, day 1, hour 8, min 5 gives "每年5月1号 8:5";
									// minutes are not zero-padded.
									case 0:
										time = time
												+ "每年"
												+ ds.get(i).getCondtions()
														.get(j).getMouth()
												+ "月"
												+ ds.get(i).getCondtions()
														.get(j).getDay() + "号"
												+ " "
												+ ds.get(i).getCondtions()
														.get(j).getHour() + ":"
												+ ds.get(i).getCondtions()
														.get(j).getMin();
										break;

									// Monthly, with no space between day and time: day 15, hour 9,
									// min 30 gives "每月15号9:30".
									case 1:
										time = time
												+ "每月"
												+ ds.get(i).getCondtions()
														.get(j).getDay() + "号"
												+ ds.get(i).getCondtions()
														.get(j).getHour() + ":"
												+ ds.get(i).getCondtions()
														.get(j).getMin();
										break;

									// Weekly; getWeek is shown as its raw value.
									case 2:
										time = time
												+ "每周"
												+ ds.get(i).getCondtions()
														.get(j).getWeek() + " "
												+ ds.get(i).getCondtions()
														.get(j).getHour() + ":"
												+ ds.get(i).getCondtions()
														.get(j).getMin();
										break;

									case 3:
										time = time
												+ "每天"
												+ ds.get(i).getCondtions()
														.get(j).getHour() + ":"
												+ ds.get(i).getCondtions()
														.get(j).getMin();
										break;

									// Hourly shows only the minute: min 45 gives "每小时45分".
									case 4:
										time = time
												+ "每小时"
												+ ds.get(i).getCondtions()
														.get(j).getMin() + "分";
										break;

									// One-off date shown as year.month.day hour:min.
									case 5:
										time = time
												+ ds.get(i).getCondtions()
														.get(j).getYear()
												+ "."
												+ ds.get(i).getCondtions()
														.get(j).getMouth()
												+ "."
												+ ds.get(i).getCondtions()
														.get(j).getDay() + " "
												+ ds.get(i).getCondtions()
														.get(j).getHour() + ":"
												+ ds.get(i).getCondtions()
														.get(j).getMin();
										break;

									// An unknown type leaves time empty, but the row is still
									// added.
									default:
										break;
									}
									// State 0 is passed as enable true.
									listLayout.addView(timer_list(
											ds.get(i).getId(), time, ds.get(i)
													.getName(), ds.get(i)
													.getParam1(),
											ds.get(i).getState() == 0));
								}
							}
						}

						@Override
						public void onFailed(Exception e) {
							loadingDialog.dismiss();
							MyView.showAlertView(getActivity(), e.getMessage());
						}
					});
		}
	};
	private LinearLayout listLayout;
	private RelativeLayout addBt;
	AlertDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.timer_view, null);
		handler = new Handler();
		addBt = (RelativeLayout) view.findViewById(R.id.add);
		addBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the pressed image for 200 ms as feedback while TimerAddActivity starts.
				addBt.setBackgroundResource(R.drawable.time_add_img_press);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						addBt.setBackgroundResource(R.drawable.time_add_img);
					}
				}, 200);
				getActivity().startActivity(
						new Intent(getActivity(), TimerAddActivity.class));
			}
		});
		listLayout = (LinearLayout) view.findViewById(R.id.ll);
		return view;
	}

	@Override
	public void onStart() {
		System.out.println("onStart()");
		super.onStart();
		// onStart runs again when returning from TimerAddActivity, so a newly added timer appears
		// after a fresh fetch.
		new Thread(thread).start();
	}

	/**
	 * Shared by every row, so a second toggle replaces the first one's "修改中..." dialog rather than
	 * stacking it.
	 */
	AlertDialog tip;

	private View timer_list(final int DsId, String time, String name,
			String insName, final boolean enable) {
		// One row per condition; final so the click listeners below can capture it.
		final View row = View.inflate(getActivity(), R.layout.timer_list, null);
		((TextView) row.findViewById(R.id.textView1)).setText("时间:" + time);
		((TextView) row.findViewById(R.id.textView2)).setText("名称:" + name);
		final String items[] = new String[] { "名称:" + name, "时间:" + time,
				"触发命令:" + insName };
		RelativeLayout rlEnable = (RelativeLayout) row
				.findViewById(R.id.enable);
		// An enabled timer shows time_bt and a disabled one shows time_bt_press; the success
		// callback below swaps them.
		if (enable) {
			row.findViewById(R.id.enable)
					.setBackgroundResource(R.drawable.time_bt);
		} else {
			row.findViewById(R.id.enable)
					.setBackgroundResource(R.drawable.time_bt_press);
		}
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builer = new AlertDialog.Builder(
						getActivity());
				builer.setTitle("查看定时详细信息");
				// A null listener makes the lines display-only.
				builer.setItems(items, null);
				builer.setPositiveButton("确  定", null);
				final AlertDialog ad = builer.create();
				ad.setCanceledOnTouchOutside(false);
				ad.show();
			}
		});

		rlEnable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				row.setBackgroundResource(R.drawable.time_img_press_bg);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						row.setBackgroundResource(R.drawable.time_img1_bg);
					}
				}, 200);
				if (tip != null && tip.isShowing()) {
					tip.dismiss();
				}
				 tip = MyView.showTipView(
						getActivity(), "修改中...");
				CMD cmd = new CMD();
				cmd.request.put("id", DsId);
				// The flag sent is the state this row was built with: "1" when the timer had state
				// 0.
				cmd.request.put("enable", enable ? "1" : "0");
				cmd.url = "stopDS";
				TcpSocket.NewInstans().send(cmd, getActivity(), handler,
						new OnCmdRequestListener() {

							@Override
							public void onSuccess(CMD cmd) {
								// Flips the button image at once; the reload started next rebuilds
								// every row from the server anyway.
								if (enable) {
									row
											.findViewById(R.id.enable)
											.setBackgroundResource(R.drawable.time_bt_press);
								} else {
									row
											.findViewById(R.id.enable)
											.setBackgroundResource(R.drawable.time_bt);
								}

								new Thread(thread).start();
								if (tip != null && tip.isShowing()) {
									tip.dismiss();
								}
							}

							@Override
							public void onFailed(Exception e) {
								// On failure only the tip closes, so the row keeps its previous
								// image and no reload happens.
								if (tip != null && tip.isShowing()) {
									tip.dismiss();
								}

							}
						});

			}
		});

		return row;
	}
}
