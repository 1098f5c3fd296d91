/*
 * Shows the logged-in user's messages, as fetched from the server, in a list. The view is inflated
 * and stored first. When the activity is ready, a wait dialog is shown and a getMsgList command is
 * sent. On success, the JSON reply replaces listForm, and an adapter reading that same field is
 * attached. Tapping a row opens MessageDetails for that message. On failure, the dialog is
 * dismissed and the error text is shown in a toast.
 */
package com.bradato.zjj_client_pad;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.model.Form;
import com.example.znjj_client.utils.OnCmdRequestListener;
import com.example.znjj_client.utils.TcpSocket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {

	ListView msgList;
	LayoutInflater inflate;
	List<Form> listForm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Starts empty so the field is not null before the server reply replaces it.
		listForm = new ArrayList<Form>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept because MsgList.getView inflates every row with this inflater.
		inflate = inflater;
		View view = inflater.inflate(R.layout.messagelist, null);
		msgList = (ListView) view.findViewById(R.id.lvMessgae);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Held in a final local so both callbacks can dismiss the same dialog.
		final AlertDialog ad = MyView.showTipView(getActivity(), "请稍候,正在加载数据...");
		CMD cmd = new CMD();
		cmd.url = "getMsgList";
		cmd.request.put("username", MenuActivity.userName);
		TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(),
				MenuActivity.handler, new OnCmdRequestListener() {
					@Override
					public void onSuccess(CMD cmd) {

						// The TypeToken makes Gson build a List<Form> instead of raw maps. The
						// adapter below reads this field, so it must be assigned before
						// setAdapter.
						listForm = new Gson().fromJson(cmd.response,
								new TypeToken<List<Form>>() {
								}.getType());
						System.out.println("mesagefragment.listForm="
								+ listForm.size());
						msgList.setAdapter(new MsgList());
						msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								Intent intent = new Intent(getActivity(),
										MessageDetails.class);
								// arg2 is the tapped position, which indexes listForm directly
								// because getItem and getView use the same order.
								intent.putExtra("msgid",
										listForm.get(arg2).getId());
								startActivity(intent);
							}
						});
						ad.dismiss();
					}

					@Override
					public void onFailed(Exception e) {
						System.out.println("获取信息列表失败");
						ad.dismiss();
						Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
					}
				});
		super.onActivityCreated(savedInstanceState);
	}

	class MsgList extends BaseAdapter {

		@Override
		public int getCount() {
			System.out.println("listForm.size()=" + listForm.size());
			return listForm.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listForm.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the row id.
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			// A new row is inflated on every call; the recycled view in arg1 is not reused.
			View v = inflate.inflate(R.layout.messagelistitem, null);
			Form f = listForm.get(arg0);
			TextView tvMessageName = (TextView) v.findViewById(R.id.tvAlarmName);
			TextView tvVar = (TextView) v.findViewById(R.id.tvVar);
			ImageView ivflag = (ImageView) v.findViewById(R.id.ivFlag);
			tvMessageName.setText(f.getName());
			tvVar.setText(f.getVarid1());

			// Only state "0" shows the flag; any other value hides it, so for example "1" gives a
			// row without the icon.
			if (f.getState().equals("0")) {
				ivflag.setVisibility(View.VISIBLE);
			} else {
				ivflag.setVisibility(View.GONE);
			}

			return v;

		}

	}

}
