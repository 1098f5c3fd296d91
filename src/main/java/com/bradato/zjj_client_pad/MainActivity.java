/*
 * Runs the panel's login. The screen fills name and password from preferences and logs in on a
 * worker thread through the shared TcpSocket, and the outcome comes back to the UI thread through
 * a Handler. A good reply is stored by save and kept in cmdAutolog, then MenuActivity starts and
 * this screen finishes. Remote login first waits for DDNS to give a host and port, then runs the
 * same login.
 */
package com.bradato.zjj_client_pad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.utils.DDNS;
import com.example.znjj_client.utils.PowerManagerWakeLock;
import com.example.znjj_client.utils.ScreenCount;
import com.example.znjj_client.utils.TcpSocket;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The login screen. Local login connects to the server address of the setting dialog; remote
 * login first asks the platform (DDNS) for the server's outside address. On success the user's
 * lists go to the preferences MenuActivity reads, and MenuActivity opens.
 */
public class MainActivity extends Activity {
	/**
	 * TcpSocket reads the server address from its preferences.
	 */
	public static Activity activity;
	/**
	 * The last successful login; TcpSocket sends it again after the connection dropped.
	 */
	public static CMD cmdAutolog;
	/**
	 * Static, so the wake-up and the idle counter start once per process and not again when the
	 * login screen is recreated.
	 */
	static ScreenCount screenCount;

	SharedPreferences preferences;
	EditText etName;
	EditText etPwd;
	TextView tvState;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		activity = this;
		// Created on the UI thread, so runnables posted from the login thread touch the views
		// there.
		handler = new Handler();
		preferences = getSharedPreferences("0", Context.MODE_PRIVATE);
		etName = (EditText) findViewById(R.id.name);
		etPwd = (EditText) findViewById(R.id.pwd);
		tvState = (TextView) findViewById(R.id.tvState);
		if (screenCount == null) {
			// the panel wakes up (it may be started at boot) and its screen stays on until idle
			PowerManagerWakeLock.wakeUpAndUnlock(this);
			PowerManagerWakeLock.acquire(this);
			screenCount = new ScreenCount();
			screenCount.start();
		}
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login button marks the connection as local before logging in.
				TcpSocket.isWlan = false;
				login();
			}
		});
		findViewById(R.id.wlan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remoteLogin();
			}
		});
		findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSetting();
			}
		});
		// Either flag fills the fields. Only auto-login with a non-empty saved password logs in at
		// once; isSave alone just fills them.
		boolean isAutoLog = preferences.getBoolean("isAutoLog", false);
		if (isAutoLog || preferences.getBoolean("isSave", false)) {
			etName.setText(preferences.getString("name", ""));
			etPwd.setText(preferences.getString("pwd", ""));
			if (isAutoLog && etPwd.length() > 0)
				login();
		}
	}

	/**
	 * Called by ScreenCount every second once the screen is idle: lets the screen go off.
	 */
	public static synchronized void screenoff() {
		PowerManagerWakeLock.release();
	}

	@Override
	public void onUserInteraction() {
		// Uses the same lock as the static synchronized screenoff, so a release from the idle
		// counter cannot fall between this release and acquire.
		synchronized (MainActivity.class) {
			PowerManagerWakeLock.release();
			PowerManagerWakeLock.acquire(this);
			// Every touch or key restarts the idle countdown from its maximum.
			ScreenCount.count = ScreenCount.max;
		}
	}

	void login() {
		// The name is trimmed, but the password is sent exactly as typed.
		final String name = etName.getText().toString().trim();
		final String pwd = etPwd.getText().toString();
		tvState.setText("正在登录...");
		// The socket call blocks, so it runs off the UI thread, and its outcome returns through
		// handler.
		new Thread() {
			public void run() {
				String error = null;
				try {
					CMD cmd = new CMD();
					cmd.url = "login";
					cmd.request.put("name", name);
					cmd.request.put("pwd", pwd);
					CMD reply = TcpSocket.NewInstans().send(cmd);
					// Type 0 is success, and response then holds the lists; for any other type,
					// response carries the error text.
					if (reply.type == 0) {
						// save runs first, so a reply it cannot parse throws into the catch and
						// cmdAutolog keeps its old value.
						save(name, pwd, reply.response);
						cmdAutolog = cmd;
					} else {
						error = reply.response;
					}
				} catch (Exception e) {
					error = e.getMessage();
				}
				final String msg = error;
				handler.post(new Runnable() {
					public void run() {
						if (msg != null) {
							tvState.setText(msg);
							return;
						}
						// The credentials go to MenuActivity as extras, and finish takes the login
						// screen off the back stack.
						Intent intent = new Intent(MainActivity.this, MenuActivity.class);
						intent.putExtra("name", name);
						intent.putExtra("pwd", pwd);
						startActivity(intent);
						finish();
					}
				});
			}
		}.start();
	}

	/**
	 * The login reply is {"areas":[..],"scenes":[..],"devices":[..],"classes":[..],"cameras":[..]}.
	 */
	void save(String name, String pwd, String response) {
		JsonObject lists = JsonParser.parseString(response).getAsJsonObject();
		// The password is kept only when saving or auto-login is on; otherwise an empty string
		// overwrites any saved one.
		boolean keepPwd = preferences.getBoolean("isSave", false) || preferences.getBoolean("isAutoLog", false);
		// Lists are keyed per user (area--name and so on), so two accounts keep separate copies,
		// while cameras share one key for all users.
		preferences.edit().putString("name", name).putString("pwd", keepPwd ? pwd : "")
				.putString("area--" + name, lists.get("areas").toString())
				.putString("scene--" + name, lists.get("scenes").toString())
				.putString("device--" + name, lists.get("devices").toString())
				.putString("class--" + name, lists.get("classes").toString())
				.putString("cameras", lists.get("cameras").toString()).commit();
	}

	void remoteLogin() {
		DDNS ddns = new DDNS(preferences, this, handler);
		ddns.setOnIpGet(new DDNS.OnIpGet() {
			@Override
			public void onGet(String host, int port) {
				// The outside address goes to TcpSocket first. login is posted so that it reads
				// the text fields on the handler's UI thread.
				TcpSocket.NewInstans().setWlan(host, String.valueOf(port));
				handler.post(new Runnable() {
					public void run() {
						login();
					}
				});
			}
		});
		ddns.start();
	}

	void showSetting() {
		final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
		dialog.setContentView(R.layout.setting);
		final EditText ip = (EditText) dialog.findViewById(R.id.ip);
		final EditText port = (EditText) dialog.findViewById(R.id.port);
		final EditText ddns = (EditText) dialog.findViewById(R.id.ddns);
		// the defaults are those TcpSocket connects to
		ip.setText(preferences.getString("ip", "192.168.16.148"));
		port.setText(preferences.getString("port", "29190"));
		ddns.setText(preferences.getString("DDNS_URL", ""));
		dialog.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = ddns.getText().toString().trim();
				// Address and port are stored trimmed but not checked.
				SharedPreferences.Editor editor = preferences.edit()
						.putString("ip", ip.getText().toString().trim())
						.putString("port", port.getText().toString().trim());
				// An empty DDNS field removes the key instead of storing an empty string, so later
				// reads fall back to their default.
				if (url.length() > 0)
					editor.putString("DDNS_URL", url);
				else
					editor.remove("DDNS_URL");
				editor.commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
