package com.bradato.zjj_client_pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.znjj_client.utils.ActivityList;

import java.io.File;
import java.util.Locale;

/**
 * The app's dialogs and small views.
 */
public class MyView {

	/**
	 * A waiting dialog with a message; the caller dismisses it.
	 */
	public static AlertDialog showTipView(Context context, String msg) {
		Context c = owner(context);
		View v = View.inflate(c, R.layout.tipdiolag, null);
		((TextView) v.findViewById(R.id.textView1)).setText(msg);
		return new AlertDialog.Builder(c).setView(v).show();
	}

	public static void showAlertView(Context context, String msg) {
		showAlertView(context, msg, null);
	}

	/**
	 * A message with an OK button; the listener, if any, runs after OK closed the dialog.
	 */
	public static void showAlertView(Context context, String msg, final View.OnClickListener listener) {
		Context c = owner(context);
		View v = View.inflate(c, R.layout.alertdialog, null);
		((TextView) v.findViewById(R.id.textView1)).setText(msg);
		final AlertDialog ad = new AlertDialog.Builder(c).setView(v).show();
		v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.dismiss();
				// The listener is optional; with null, OK only closes the dialog.
				if (listener != null)
					listener.onClick(view);
			}
		});
	}

	/**
	 * A dialog needs an Activity's window: an application context is replaced by the newest open
	 * screen.
	 */
	static Context owner(Context context) {
		Context c = context;
		// List order decides: the last unfinished entry wins; with none, the given context stays.
		if (!(context instanceof Activity))
			for (Activity a : ActivityList.activities)
				if (!a.isFinishing())
					c = a;
		return c;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * One row of the mp3 list: the file's path and size; a click runs the listener.
	 */
	public static View getMp3ListView(Context context, File file, View.OnClickListener listener) {
		View v = View.inflate(context, R.layout.mp3_list, null);
		((TextView) v.findViewById(R.id.path)).setText(file.getAbsolutePath());
		((TextView) v.findViewById(R.id.size)).setText(String.format(Locale.US, "%.2fM", file.length() / 1048576f));
		v.setOnClickListener(listener);
		return v;
	}
}
