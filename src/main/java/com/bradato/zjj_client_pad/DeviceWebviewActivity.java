/*
 * Hosts a per-device HTML control page in a WebView and bridges it to the TCP backend. onCreate
 * finds the device id from the intent in MenuActivity.devices and loads that device's index.html
 * from external storage. The page calls the methods exposed as "java" to fetch variables, media
 * lists and the device name, and to send instructions. Each network request runs on a new thread
 * through TcpSocket.NewInstans(), and its result returns through handler to the UI thread, where
 * it is injected as JavaScript with loadUrl. onResume and onPause bracket the page's active period
 * with JMEvent calls carrying select_device.
 */
package com.bradato.zjj_client_pad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.model.Undevice;
import com.example.znjj_client.utils.ActivityList;
import com.example.znjj_client.utils.TcpSocket;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;

public class DeviceWebviewActivity extends Activity {
	WebView webView;
	Handler handler;
	SharedPreferences preferences;
	TextView textView;
	String userName = "admin", userPwd;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_webview);
		// Fixes the window at 400 by 560 pixels instead of filling the screen.
		this.getWindow().setLayout(400, 560);
		handler = new Handler();
		// Preferences file "0" holds the server "ip" that getMp3List reads.
		preferences = getSharedPreferences("0", MODE_PRIVATE);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		// Replaces the "admin" default; getStringExtra returns null when the extra is absent.
		userName = getIntent().getStringExtra("name");
		userPwd = getIntent().getStringExtra("pwd");
		ActivityList.activities.add(this);

		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置支持插件
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.addJavascriptInterface(this, "java"); // the page reaches only the @JavascriptInterface methods
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// 支持缩放
		webView.setInitialScale(100);
		webView.getSettings().setSupportZoom(true);
		// 设置显示缩放图形
		webView.getSettings().setBuiltInZoomControls(true);
		// Passing true also clears disk-cached files, so the page is not served from an earlier
		// cached copy.
		webView.clearCache(true);
		// With a WebViewClient set, links load inside this WebView; the page-finished callback
		// does nothing.
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {

			}
		});

		devices = MenuActivity.devices;
		// This is -1 when the intent carries no id, and then no page loads unless a device has id
		// -1.
		select_device = this.getIntent().getIntExtra("select_device", -1);
		// Every device with a matching id triggers a load of <external
		// storage>/znjj/<des>/<number>/index.html; for example, des "a" and number 3 give
		// .../znjj/a/3/index.html.
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).getId() == this.select_device) {
				webView.loadUrl("file://"
						+ Environment.getExternalStorageDirectory()
						+ "/znjj/" + devices.get(i).getDes() + "/"
						+ devices.get(i).getNumber() + "/index.html");
			}
		}

	}

	// 临时订阅 激活事件: on each start and return, as onPause ends it
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onresume 发送界面激活事件;select_device="
				+ this.select_device);
		// The second argument is 0 here and 1 in onPause; both calls pass this activity and
		// handler.
		TcpSocket.NewInstans().JMEvent(1, 0, this.select_device, this, handler);
	}

	// 临时订阅 停用事件

	@Override
	protected void onPause() {
		System.out.println("onpause 发送界面销毁事件;select_device="
				+ this.select_device);
		TcpSocket.NewInstans().JMEvent(1, 1, this.select_device, this, handler);
		super.onPause();
	}

	/**
	 * Fetches the selected device's variables on a worker thread, then assigns them to the page's
	 * varJson and calls its initVar().
	 */
	@JavascriptInterface
	public void initWeb() {

		// Snapshot of the id, so the UI-thread step skips injecting if select_device has changed
		// by the time the reply arrives.
		final int initDeviceId = this.select_device;

		new Thread() {
			public void run() {
				try {
					CMD cmd = new CMD();
					cmd.url = "initWeb";
					cmd.request.put("undeviceId", DeviceWebviewActivity.this.select_device);
					// Uses send_no_alert, where the other requests use send with this activity and
					// handler.
					cmd = TcpSocket.NewInstans().send_no_alert(cmd);

					System.out.println(cmd.response);
					// Parsing through Gson makes the injected text a JSON literal; a response that
					// is not valid JSON throws, and the outer catch drops the update.
					final String varJson = toJsonLiteral(cmd.response);

					// 将数据显示到webview中
					handler.post(new Runnable() {
						public void run() {
							try {
								if (initDeviceId == DeviceWebviewActivity.this.select_device) {
									webView.loadUrl("javascript:varJson=" + varJson
											+ ";initVar();");
								}
							} catch (Exception e) {

							}
						}
					});

				} catch (Exception e) {
				}
			}
		}.start();

	}

	public void updateVars(String undeviceId) {
		try {
			if (DeviceWebviewActivity.this.select_device == Integer.parseInt(undeviceId)) {
				initWeb();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same list object as MenuActivity.devices, not a copy; select_device is the id of the shown
	 * device, or -1 when none.
	 */
	List<Undevice> devices;
	int select_device = -1;

	/**
	 * Parses and reserialises JSON, for example {"a": 1} becomes {"a":1}; throws on malformed
	 * input.
	 */
	private static String toJsonLiteral(String json) {
		return new JsonParser().parse(json).toString();
	}

	// 获取音乐List文件
	@JavascriptInterface
	public void getMp3List() {
		new Thread() {
			public void run() {
				try {
					CMD cmd = new CMD();
					cmd.url = "getMp3List";

					cmd = TcpSocket.NewInstans().send(cmd,
							DeviceWebviewActivity.this, handler);

					System.out.println(cmd.response);
					final String varJson = toJsonLiteral(cmd.response);
					final String baseUrl = new JsonPrimitive("http://"
							+ preferences.getString("ip", "192.168.16.148") + ":8081/").toString();
					handler.post(new Runnable() {
						public void run() {
							try {
								webView.loadUrl("javascript:var mp3s="
										+ varJson + ";initMp3(" + baseUrl
										+ ",mp3s);");
							} catch (Exception e) {

							}
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
		// Shown at once, before the list has arrived.
		Toast.makeText(getApplicationContext(), "获得音乐列表中", Toast.LENGTH_SHORT)
				.show();

	}

	// 读取电台List文件
	@JavascriptInterface
	public void getRadioList() {
		new Thread() {
			public void run() {
				try {
					CMD cmd = new CMD();
					cmd.url = "getRadioList";

					cmd = TcpSocket.NewInstans().send(cmd,
							DeviceWebviewActivity.this, handler);

					System.out.println(cmd.response);
					final String varJson = toJsonLiteral(cmd.response);
					handler.post(new Runnable() {
						public void run() {
							try {
								// Reuses the mp3s variable and initMp3, but passes no base URL.
								webView.loadUrl("javascript:var mp3s="
										+ varJson + ";initMp3(mp3s);");
							} catch (Exception e) {

							}
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
		Toast.makeText(getApplicationContext(), "读取电台列表中",
				Toast.LENGTH_SHORT).show();

	}

	@JavascriptInterface
	public String getDeviceName() {
		System.out.println("=======啊都是撒旦======");
		// Returns "" when no device is selected or no listed device has that id.
		if (this.select_device != -1) {
			for (int i = 0; i < devices.size(); i++) {
				if (devices.get(i).getId() == this.select_device) {
					return devices.get(i).getName();
				}
			}
			return "";
		} else
			return "";
	}

	/**
	 * The three overloads differ only in the url and how many params they add; undeviceId is put
	 * as an int, while conNumber and insNumber are sent as strings, for example 2 becomes "2".
	 */
	@JavascriptInterface
	public void send(final int conNumber, final int insNumber) {
		new Thread() {
			public void run() {
				try {
					CMD cmd = new CMD();
					cmd.url = "sendIns_NoParams";
					cmd.request.put("undeviceId", select_device);
					cmd.request.put("conNumber", "" + conNumber);
					cmd.request.put("insNumber", "" + insNumber);
					cmd = TcpSocket.NewInstans().send(cmd,
							DeviceWebviewActivity.this, handler);
					final String res = cmd.response;
					// A nonzero type shows the server response as a toast; type 0 shows nothing
					// beyond the immediate "命令已发送" toast.
					if (cmd.type != 0) {
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), res,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {

				}
			}
		}.start();
		Toast.makeText(getApplicationContext(), "命令已发送", Toast.LENGTH_SHORT)
				.show();
	}

	@JavascriptInterface
	public void send(final int conNumber, final int insNumber,
			final String param1) {
		new Thread() {
			public void run() {
				try {
					CMD cmd = new CMD();
					cmd.url = "sendIns_StringParam";
					cmd.request.put("undeviceId", select_device);
					cmd.request.put("conNumber", "" + conNumber);
					cmd.request.put("insNumber", "" + insNumber);
					cmd.request.put("param1", param1);
					cmd = TcpSocket.NewInstans().send(cmd,
							DeviceWebviewActivity.this, handler);
					final String res = cmd.response;
					if (cmd.type != 0) {
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), res,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {

				}
			}
		}.start();
		Toast.makeText(getApplicationContext(), "命令已发送", Toast.LENGTH_SHORT)
				.show();
	}

	@JavascriptInterface
	public void send(final int conNumber, final int insNumber,
			final String param1, final String param2, final String param3,
			final String param4, final String param5) {
		new Thread() {
			public void run() {
				try {
					CMD cmd = new CMD();
					cmd.url = "sendIns_Params";
					cmd.request.put("undeviceId", select_device);
					cmd.request.put("conNumber", "" + conNumber);
					cmd.request.put("insNumber", "" + insNumber);
					cmd.request.put("param1", param1);
					cmd.request.put("param2", param2);
					cmd.request.put("param3", param3);
					cmd.request.put("param4", param4);
					cmd.request.put("param5", param5);
					cmd = TcpSocket.NewInstans().send(cmd,
							DeviceWebviewActivity.this, handler);
					final String res = cmd.response;
					if (cmd.type != 0) {
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), res,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {

				}
			}
		}.start();
		Toast.makeText(getApplicationContext(), "命令已发送", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	protected void onDestroy() {
		finish();
		// Applies the same fade pair as onCreate to the exit.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		super.onDestroy();
	}
}
