/*
 * Shows the records of one form, chosen by the "msgid" intent extra, over a time range. onCreate
 * shows a loading dialog and sends two TcpSocket requests: getTableField fills the three column
 * labels in the list header, and getFormVarVal2 fetches records between beginTime and endTime.
 * When the records arrive they replace listRecords, a new LVZhiAdapter is bound, and the title is
 * set along with the average and sum of the first value. The begin and end buttons open date-time
 * pickers that write the choice into the button text. The OK button reads those texts, puts them
 * in order and requests the records again.
 */
package com.bradato.zjj_client_pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.model.FormRecord;
import com.example.znjj_client.utils.ActivityList;
import com.example.znjj_client.utils.OnCmdRequestListener;
import com.example.znjj_client.utils.TcpSocket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MessageDetails extends Activity {

	Button btnBegin, btnEnd, btnOk;
	String beginTime;
	String endTime;
	TextView tvFiled1, tvFiled2, tvFiled3, tvMsgName, tvZhi2;
	ListView lvZhi;
	Handler handler;
	int msgid;
	AlertDialog ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.formdetails2);

		ActivityList.activities.add(this);
		// 初始化控件
		btnBegin = (Button) findViewById(R.id.btnBegin);
		btnEnd = (Button) findViewById(R.id.btnEnd);
		btnOk = (Button) findViewById(R.id.btnOK);
		btnBegin.setOnClickListener(new TimeSet());
		btnEnd.setOnClickListener(new TimeSet2());
		tvMsgName = (TextView) findViewById(R.id.tvFormName);
		tvZhi2 = (TextView) findViewById(R.id.tvZhi2);
		layoutInflater = getLayoutInflater();
		// A wide default range, so the first request is not limited by time; it is also the
		// fallback when the chosen times fail to parse.
		beginTime = "2010-01-01 00:00:00";
		endTime = "2100-01-01 00:00:00";

		lvZhi = (ListView) findViewById(R.id.lvZhi);
		View view = getLayoutInflater().inflate(R.layout.formlistviewhead, null);
		tvFiled1 = (TextView) view.findViewById(R.id.tvvar1);
		tvFiled2 = (TextView) view.findViewById(R.id.tvvar2);
		tvFiled3 = (TextView) view.findViewById(R.id.tvvar3);
		// The header row holds the three field-name labels set by getTableFiled and sits above the
		// adapter rows.
		lvZhi.addHeaderView(view);

		// 初始化一个handler
		handler = new Handler();
		// 0 when the extra is missing.
		msgid = getIntent().getIntExtra("msgid", 0);

		// Dismissed only in getFormDetails callbacks, on success or failure.
		ad = MyView.showTipView(this, "请稍候,正在加载数据");
		getTableFiled(msgid);
		getFormDetails(msgid);

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				beginTime = btnBegin.getText().toString().trim();
				endTime = btnEnd.getText().toString().trim();
				// A button still showing its placeholder means no time was picked, so no request
				// is sent.
				if (beginTime.equals("开始时间") || endTime.equals("结束时间")) {
					Toast.makeText(getApplicationContext(), "请正确设置时间",
							Toast.LENGTH_SHORT).show();
				} else {
					// Matches the text the pickers write: the date, then hours and minutes, with
					// no seconds.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					try {
						// A negative difference means the end is before the begin, so the two are
						// swapped to keep the range ordered.
						if (df.parse(endTime).getTime()
								- df.parse(beginTime).getTime() < 0) {
							String tmp = endTime;
							endTime = beginTime;
							beginTime = tmp;
						}
					} catch (Exception e) {
						// Any parse failure resets to the full default range instead of sending
						// the unparsed text.
						beginTime = "2010-01-01 00:00:00";
						endTime = "2100-01-01 00:00:00";
					}
					getFormDetails(msgid);
				}
			}
		});

	}

	/**
	 * Reads listRecords when it is called, so getFormDetails assigns the new list before setting a
	 * new adapter; getView inflates a fresh row every time and ignores convertView.
	 */
	class LVZhiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return listRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("MessageDetails.getView.listRecords = "
					+ listRecords.size());
			View view = layoutInflater.inflate(R.layout.formdetailsitem, null);

			FormRecord tmpRecord = listRecords.get(position);
			TextView tvMsgTime = (TextView) view
					.findViewById(R.id.tvMsgTime);
			TextView tvMsgVar1 = (TextView) view
					.findViewById(R.id.tvmsgvar1);
			TextView tvMsgVar2 = (TextView) view
					.findViewById(R.id.tvmsgvar2);
			TextView tvMsgVar3 = (TextView) view
					.findViewById(R.id.tvmsgvar3);
			tvMsgTime.setText(tmpRecord.getDate());
			tvMsgVar1.setText(tmpRecord.getValue1());
			tvMsgVar2.setText(tmpRecord.getValue2());
			tvMsgVar3.setText(tmpRecord.getValue3());
			return view;
		}

	}

	List<FormRecord> listRecords;
	LayoutInflater layoutInflater;

	void getTableFiled(int _msgid) {
		CMD cmd = new CMD();
		cmd.url = "getTableField";
		cmd.request.put("id", _msgid);
		TcpSocket.NewInstans().send(cmd, this, handler,
				new OnCmdRequestListener() {
					public void onSuccess(CMD cmd) {
						try {
							System.out.println("getTableFiled =" + cmd.response);
							// The split is on a literal "|": "a|b|c" sets the three labels in
							// order, while "a|b" sets two, then throws, and the catch leaves the
							// third unchanged.
							String[] fileds = cmd.response.split("\\|");
							tvFiled1.setText(fileds[0]);
							tvFiled2.setText(fileds[1]);
							tvFiled3.setText(fileds[2]);
						} catch (Exception e) {

						}
					}

					public void onFailed(Exception e) {
						Toast.makeText(MessageDetails.this, e.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Sends the current beginTime and endTime fields, so the OK listener updates them before
	 * calling.
	 */
	void getFormDetails(int msgid) {
		CMD cmd = new CMD();

		cmd.url = "getFormVarVal2";
		cmd.request.put("id", msgid);
		cmd.request.put("begintime", beginTime);
		cmd.request.put("endtime", endTime);
		TcpSocket.NewInstans().send(cmd, this, handler,
				new OnCmdRequestListener() {
					public void onSuccess(CMD cmd) {
						try {
							// On the first reply listRecords is still null, so clear() throws and
							// the catch lets the new list be assigned below.
							listRecords.clear();
							lvZhi.removeAllViews();
						} catch (Exception e) {

						}
						// Replaces the list with the parsed FormRecord array; the title then takes
						// the first record's formid after its first "|", for example "7|Hall"
						// gives "Hall", or the whole formid when there is no "|".
						listRecords = new Gson().fromJson(cmd.response,
								new TypeToken<List<FormRecord>>() {
								}.getType());
						// 设置listview的适配器
						lvZhi.setAdapter(new LVZhiAdapter());
						// 将页面标题显示在TextView中 (a range with no records keeps the title)
						if (listRecords.size() > 0)
							tvMsgName.setText("名称:"
									+ listRecords.get(0)
											.getFormid()
											.substring(
													listRecords
															.get(0)
															.getFormid()
															.indexOf("|") + 1));

						// 计算平均值
						float zhi = 0;
						// Values that fail to parse add 0 and reduce the divisor, but never below
						// 1; for "3", "x", "5" the sum is 8 and the count 2, giving an average of
						// 4.0.
						int itemcount = listRecords.size();
						for (int i = 0; i < listRecords.size(); i++) {
							try {
								zhi += Float
										.parseFloat(listRecords.get(i)
												.getValue1());
							} catch (Exception e) {
								zhi += 0;
								if (itemcount >= 2)
									itemcount--;

							}

						}
						// Both numbers are rounded to two decimals, so a sum of 10 over 3 shows
						// "3.33/10.0"; with no records 0/0 is NaN, which Math.round turns to 0,
						// giving "0.0/0.0".
						tvZhi2.setText(""

						+ (float) (Math.round(zhi / itemcount * 100)) / 100
								+ "/" + (float) (Math.round(zhi * 100)) / 100);
						ad.dismiss();
					}

					public void onFailed(Exception e) {
						Toast.makeText(MessageDetails.this, e.getMessage(),
								Toast.LENGTH_SHORT).show();
						ad.dismiss();
					}
				});
	}

	/**
	 * Begin-time picker; TimeSet2 is the same except for its title and writing to btnEnd.
	 */
	class TimeSet implements View.OnClickListener {

		public void onClick(View v) {
			AlertDialog.Builder bulider = new AlertDialog.Builder(
					MessageDetails.this);
			View view = getLayoutInflater().inflate(R.layout.datetime, null);
			final DatePicker datePicker;
			final TimePicker timePicker;
			datePicker = (DatePicker) view.findViewById(R.id.date_picker);
			timePicker = (TimePicker) view.findViewById(R.id.time_picker);
			bulider.setView(view);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Starts at the current date and hour, with the minutes fixed at 12.
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);

			bulider.setTitle("请选取开始时间");
			bulider.setPositiveButton("确  定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							StringBuffer sb = new StringBuffer();
							// DatePicker months are zero-based, hence the +1; month index 0 prints
							// as "01".
							sb.append(String.format("%d-%02d-%02d", datePicker
									.getYear(), datePicker.getMonth() + 1,
									datePicker.getDayOfMonth()));
							sb.append(" ");
							sb.append(String.format("%02d:%02d", timePicker
									.getCurrentHour(), timePicker
									.getCurrentMinute()));
							btnBegin.setText(sb);
							dialog.cancel();

						}
					});

			bulider.create().show();
		}
	}

	class TimeSet2 implements View.OnClickListener {

		public void onClick(View v) {
			AlertDialog.Builder bulider = new AlertDialog.Builder(
					MessageDetails.this);
			View view = getLayoutInflater().inflate(R.layout.datetime, null);
			final DatePicker datePicker;
			final TimePicker timePicker;
			datePicker = (DatePicker) view.findViewById(R.id.date_picker);
			timePicker = (TimePicker) view.findViewById(R.id.time_picker);
			bulider.setView(view);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(12);

			bulider.setTitle("请选取结束时间");
			bulider.setPositiveButton("确  定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							StringBuffer sb = new StringBuffer();
							sb.append(String.format("%d-%02d-%02d", datePicker
									.getYear(), datePicker.getMonth() + 1,
									datePicker.getDayOfMonth()));
							sb.append(" ");
							sb.append(String.format("%02d:%02d", timePicker
									.getCurrentHour(), timePicker
									.getCurrentMinute()));
							btnEnd.setText(sb);
							dialog.cancel();
						}
					});

			bulider.create().show();
		}
	}

}
