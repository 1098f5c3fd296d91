/*
 * Changes the user's password through a three-field form: old password, new password, and the new
 * one repeated. On a button tap the checks run in order, and only the first failing one raises an
 * alert. Once all pass, a wait dialog appears and a worker thread sends changePwd with the trimmed
 * old and new passwords. The server's reply text is then posted to the main thread and shown as an
 * alert. The activity registers itself in ActivityList.activities.
 */
package com.bradato.zjj_client_pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.utils.ActivityList;
import com.example.znjj_client.utils.TcpSocket;

public class PwdChangeActibity extends Activity {

	EditText editText1, editText2, editText3;
	Button button;
	Handler handler;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd);
		ActivityList.activities.add(this);
		handler = new Handler();
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// These checks use the untrimmed text, so a field of only spaces passes here but
				// is sent trimmed, possibly as an empty value.
				if (editText1.getText().toString().length() < 1)
					MyView.showAlertView(PwdChangeActibity.this, "请填写原始密码");
				else if (editText2.getText().toString().length() < 1)
					MyView.showAlertView(PwdChangeActibity.this, "请填写新密码");
				else if (editText3.getText().toString().length() < 1)
					MyView.showAlertView(PwdChangeActibity.this, "请再次输入密码");
				else if (!editText2.getText().toString()
						.equals(editText3.getText().toString()))
					MyView.showAlertView(PwdChangeActibity.this, "两次密码输入不一致");
				else {
					// An earlier dialog is dismissed so repeated taps don't stack dialogs; the
					// field keeps only the latest.
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					alertDialog = MyView.showTipView(PwdChangeActibity.this,
							"修改密码中");
					new Thread() {
						@Override
						public void run() {

							CMD cmd = new CMD();
							cmd.url = "changePwd";
							cmd.request.put("pwd1", editText1.getText()
									.toString().trim());
							// The repeated entry is not sent, since it was already matched against
							// this one on the device.
							cmd.request.put("pwd2", editText2.getText()
									.toString().trim());
							// This blocking call runs on the worker thread, and the response
							// string is shown to the user unchanged.
							final String resposne = TcpSocket.NewInstans()
									.send(cmd, PwdChangeActibity.this, handler).response;

							// The handler was created in onCreate, so dismissing and alerting
							// happen on the main thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (alertDialog != null
											&& alertDialog.isShowing())
										alertDialog.dismiss();
									MyView.showAlertView(
											PwdChangeActibity.this, resposne);
								}
							});
						}
					}.start();
				}
			}
		});
	}
}
