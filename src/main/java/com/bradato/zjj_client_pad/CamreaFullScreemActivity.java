/*
 * Plays one camera full screen in its own activity, with the camera arriving as JSON in the
 * "camera" intent extra. onCreate decodes it with Gson, opens a DaHuaCamera on a new
 * BasicGLSurfaceView, puts that surface alone in the layout and wires the ten buttons. Clicking
 * the video shows ll, and a check 3000 ms later hides it unless a click or button press came
 * within the last 2800 ms. The stream is closed on Back and closed again in onDestroy.
 */
package com.bradato.zjj_client_pad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.znjj_client.model.Camera;
import com.example.znjj_client.utils.ActivityList;
import com.example.znjj_client.utils.DaHuaCamera;
import com.example.znjj_client.utils.TcpSocket;
import com.google.gson.Gson;
import com.mm.android.avplaysdk.IViewListener;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;


public class CamreaFullScreemActivity extends Activity {

	DaHuaCamera daHuaCamera;
	BasicGLSurfaceView basicGLSurfaceView;
	RelativeLayout camera_view;
	Camera camera;
	Handler handler;
	LinearLayout ll;
	long touchTime = 0;
	Button[] bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_fullscreem);

		ActivityList.activities.add(this);

		handler = new Handler();
		Gson gson = new Gson();
		Intent intent = getIntent();
		// A missing extra gives null here, and Gson returns null for a null string, so the
		// getUserName call below would fail. Callers must put a Camera as JSON under "camera".
		String json = intent.getStringExtra("camera");
		camera = gson.fromJson(json, Camera.class);
		basicGLSurfaceView = new BasicGLSurfaceView(this);
		basicGLSurfaceView.init(new IViewListener() {

			@Override
			public void onViewMessage(int arg0, SurfaceView arg1, int arg2) {

			}
		});
		daHuaCamera = new DaHuaCamera(CamreaFullScreemActivity.this,
				basicGLSurfaceView);
		// With TcpSocket.isWlan set, INIT gets TcpSocket.ip and the camera's outport, otherwise
		// the camera's own ip and port.
		daHuaCamera.INIT(camera.getUserName(), camera.getUserPwd(),
				TcpSocket.isWlan ? TcpSocket.ip : camera.getIp(),
				TcpSocket.isWlan ? camera.getOutport() : camera.getPort(),
				camera.getSubNumber());
		daHuaCamera.SetVIew();

		bt = new Button[10];
		bt[0] = (Button) findViewById(R.id.button1);
		bt[1] = (Button) findViewById(R.id.button2);
		bt[2] = (Button) findViewById(R.id.button3);
		bt[3] = (Button) findViewById(R.id.button4);
		bt[4] = (Button) findViewById(R.id.button5);
		bt[5] = (Button) findViewById(R.id.button6);
		bt[6] = (Button) findViewById(R.id.button7);
		bt[7] = (Button) findViewById(R.id.button8);
		bt[8] = (Button) findViewById(R.id.button9);
		bt[9] = (Button) findViewById(R.id.button10);

		ll = (LinearLayout) findViewById(R.id.ll);

		camera_view = (RelativeLayout) findViewById(R.id.rl);
		// The container is emptied so the GL surface is the only view in it.
		camera_view.removeAllViews();
		camera_view.addView(basicGLSurfaceView);
		// Sets touchTime on each click, so with clicks at 0 and 1000 ms the check at 3000 ms finds
		// 2000 ≤ 2800 and keeps ll visible.
		basicGLSurfaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				touchTime = System.currentTimeMillis();
				ll.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (System.currentTimeMillis() - touchTime > 2800) {
							ll.setVisibility(View.GONE);
						}
					}
				}, 3000);
			}
		});
		for (int i = 0; i < bt.length; i++) {
			bt[i].setOnClickListener(new PT_CONTOL(i + 1));
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (System.currentTimeMillis() - touchTime > 2800) {
					ll.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the stream before the default key handling runs, and onDestroy later calls
		// closeView on the same object again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			daHuaCamera.closeView();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		daHuaCamera.closeView();
		super.onDestroy();
	}

	/**
	 * Buttons 1 to 6 pass 0 to 5 to PZ, and buttons 7 to 10 pass 7 to 10. Setting touchTime makes
	 * the pending hide checks keep ll visible for about another 3000 ms.
	 */
	private class PT_CONTOL implements View.OnClickListener {
		int btid;

		public PT_CONTOL(int id) {
			btid = id;
		}

		public void onClick(View arg0) {
			touchTime = System.currentTimeMillis();
			switch (btid) {
			case 1:
				daHuaCamera.PZ(0);
				break;
			case 2:
				daHuaCamera.PZ(1);
				break;
			case 3:
				daHuaCamera.PZ(2);
				break;
			case 4:
				daHuaCamera.PZ(3);
				break;
			case 5:
				daHuaCamera.PZ(4);
				break;
			case 6:
				daHuaCamera.PZ(5);
				break;
			case 7:
				daHuaCamera.PZ(7);
				break;
			case 8:
				daHuaCamera.PZ(8);
				break;
			case 9:
				daHuaCamera.PZ(9);
				break;
			case 10:
				daHuaCamera.PZ(10);
				break;

			default:
				break;
			}
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (System.currentTimeMillis() - touchTime > 2800) {
						ll.setVisibility(View.GONE);
					}
				}
			}, 3000);
		}

	}
}
