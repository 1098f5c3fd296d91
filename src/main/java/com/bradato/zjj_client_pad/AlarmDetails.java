/*
 * Shows one alarm's details in a fragment. The event id comes from the fragment arguments, and
 * once the activity exists a getAlertDetails request for that id is sent and its reply is put into
 * the view.
 */
package com.bradato.zjj_client_pad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.utils.TcpSocket;

public class AlarmDetails extends Fragment {
	int eventid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requires arguments to be set before the fragment is created; getArguments() returns null
		// otherwise, and a missing key yields id 0.
		eventid = getArguments().getInt("eventid");
		System.out.println("AlarmDetails.eventid="+eventid);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alarmdetails2, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		final CMD cmd = new CMD();
		cmd.url = "getAlertDetails";
		cmd.request.put("id", eventid);
		// The request is sent off the main thread, as TcpSocket.send blocks, and its raw response
		// text is shown as-is in the tvBeginTime view.
		final Context context = getActivity().getApplicationContext();
		// Created on the main thread, so runnables posted from the worker run there and may update
		// the TextView.
		final Handler handler = new Handler();
		final TextView tvBeginTime = (TextView) getView().findViewById(R.id.tvBeginTime);
		new Thread() {
			public void run() {
				final CMD reply = TcpSocket.NewInstans().send(cmd, context, handler);
				System.out.println(reply.response);
				handler.post(new Runnable() {
					public void run() {
						tvBeginTime.setText(reply.response);
					}
				});
			}
		}.start();
		super.onActivityCreated(savedInstanceState);
	}

}
