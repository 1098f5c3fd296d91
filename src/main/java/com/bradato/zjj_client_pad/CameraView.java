/*
 * Shows one camera full screen inside a fragment. setCamera must be called before the view is
 * created, because onCreateView calls init, which passes that camera's details to a new
 * DaHuaCamera2 at once. The DaHuaCamera2 is itself the view placed in the layout, and
 * onDestroyView closes it, so every recreation of the view opens a fresh stream. Clicking the
 * video shows ll, which is hidden 3000 ms later unless a click or button press came within the
 * last 2800 ms.
 */
package com.bradato.zjj_client_pad;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.znjj_client.model.Camera;
import com.example.znjj_client.utils.DaHuaCamera2;
import com.example.znjj_client.utils.TcpSocket;

public class CameraView  extends Fragment {
	
	LinearLayout ll;
	Handler handler;
	View view;
	long touchTime = 0;
	Button[] bt;
	RelativeLayout camera_view;
	/**
	 * Replaced on every init call, after onDestroyView has closed the previous one.
	 */
	DaHuaCamera2 daHuaCamera;
	Camera camera;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.camera_fullscreem, container, false);
		System.out.println("onCreateView");
		init();
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	/**
	 * Only stores the camera. Nothing is opened until onCreateView runs.
	 */
	public void setCamera(Camera c) {
		this.camera = c;
		
	}
	/**
	 * With TcpSocket.isWlan set, INIT gets TcpSocket.ip and the camera's outport, otherwise the
	 * camera's own ip and port.
	 */
	public void init() {
		System.out.println("init");
		
		handler =new Handler();
		daHuaCamera = new DaHuaCamera2(getActivity());
		daHuaCamera.INIT(camera.getUserName(), camera.getUserPwd(), TcpSocket.isWlan ? TcpSocket.ip : camera.getIp(), TcpSocket.isWlan ? camera.getOutport() : camera.getPort(), camera.getSubNumber());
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
		// Whatever the layout placed in the container is removed, so the camera view fills it
		// alone.
		camera_view.removeAllViews();
		camera_view.addView(daHuaCamera);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		daHuaCamera.setLayoutParams(params);
		daHuaCamera.SetVIew();
		daHuaCamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click restarts the window. With clicks at 0 and 1000 ms, the check at 3000
				// ms leaves ll visible (2000 ≤ 2800) and the check at 4000 ms hides it (3000 >
				// 2800).
				touchTime = System.currentTimeMillis();
				ll.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if(System.currentTimeMillis()-touchTime>2800) {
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
				if(System.currentTimeMillis()-touchTime>2800) {
					ll.setVisibility(View.GONE);
				}
			}
		}, 3000);
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		
		System.out.println("cameraview.onActivityCreated");
	}

	@Override
	public void onDestroyView() {
		// onCreateView opens the stream again with a new view
		daHuaCamera.closeView();
		super.onDestroyView();
	}
	
	/**
	 * Buttons 1 to 6 pass 0 to 5 to PZ, and buttons 7 to 10 pass 7 to 10. Each press also updates
	 * touchTime, which pushes back the hiding of ll.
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
					if(System.currentTimeMillis()-touchTime>2800) {
						ll.setVisibility(View.GONE);
					}
				}
			}, 3000);
		}

	}
	View findViewById(int id) {
		return view.findViewById(id);
	}
	
}
