/*
 * Shows live video from one camera at a time out of MenuActivity.cameras, and nextPage and
 * prevPage switch between them. onCreateView inflates the layout, onActivityCreated puts a single
 * BasicGLSurfaceView into it, and setCameraView closes the open DaHuaCamera and starts a new one
 * for the chosen camera on that same surface. onResume reopens the camera at position, and onPause
 * and onDestroy close it, so the stream lives only while the fragment is resumed. Touching the
 * video shows ll and the page dots. A check 3000 ms later hides them unless a button was pressed
 * within the last 2800 ms.
 */
package com.bradato.zjj_client_pad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.znjj_client.model.Camera;
import com.example.znjj_client.utils.DaHuaCamera;
import com.example.znjj_client.utils.TcpSocket;
import com.mm.android.avplaysdk.IViewListener;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;

import java.util.List;

public class CameraFrament extends Fragment {

	LinearLayout ll;
	Handler handler;
	Button btnCamera;
	View view;
	long firTouch = 0;
	long touchTime = 0;
	Button[] bt;
	BasicGLSurfaceView basicGLSurfaceView;
	/**
	 * Static, so one stream object is shared by every instance of this fragment. setCameraView,
	 * onPause and onDestroy close it before replacing or dropping it.
	 */
	public static DaHuaCamera daHuaCamera;
	RelativeLayout rl;

	/**
	 * Read from MenuActivity when this fragment object is built, so this field does not see a
	 * later reassignment of MenuActivity.cameras.
	 */
	List<Camera> cameras = MenuActivity.cameras;

	int currentPage = 0;

	SharedPreferences preferences;

	/**
	 * Opens the next camera and returns the page then shown, or does nothing on the last one. With
	 * 3 cameras and currentPage 2 it returns 2 and leaves the stream alone. With an empty list the
	 * test 0 < -1 fails and it returns 0.
	 */
	public int nextPage() {
		if (currentPage < cameras.size() - 1) {
			currentPage++;
			setCameraView(currentPage, cameras.get(currentPage));
		}
		return currentPage;
	}

	public int prevPage() {
		if (currentPage > 0) {
			currentPage--;
			setCameraView(currentPage, cameras.get(currentPage));
		}
		return currentPage;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println("cameraframent onActivityCreated=====");
		super.onActivityCreated(savedInstanceState);
		handler = new Handler();
		preferences = getActivity().getSharedPreferences("0", Context.MODE_PRIVATE);

		// One surface serves every camera, and each DaHuaCamera made in setCameraView draws into
		// it. It must therefore exist before onResume calls setCameraView.
		basicGLSurfaceView = new BasicGLSurfaceView(getActivity());
		basicGLSurfaceView.init(new IViewListener() {

			@Override
			public void onViewMessage(int arg0, SurfaceView arg1, int arg2) {

			}
		});
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		basicGLSurfaceView.setLayoutParams(params1);

		String[] listName = new String[cameras.size()];
		for (int i = 0; i < listName.length; i++) {
			listName[i] = cameras.get(i).getName();
		}

		rl.addView(basicGLSurfaceView);
		// onResume, which follows, opens the first camera
		if (cameras.size() == 0) {
			MyView.showAlertView(getActivity(), "没有可用的视频监控设备");
		}

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.camera_view2, null);
		return view;
	}

	public void onDestroy() {
		if (daHuaCamera != null) {
			daHuaCamera.closeView();
		}
		daHuaCamera = null;
		super.onDestroy();
	}

	/**
	 * Page last opened. onResume reopens it, so after a pause the same camera comes back rather
	 * than the first.
	 */
	int position = 0;
	ViewGroup group;
	ImageView imageView;
	ImageView[] imageViews;

	/**
	 * Closes any open stream and starts a new DaHuaCamera on the shared surface. With
	 * TcpSocket.isWlan set it passes TcpSocket.ip and the camera's outport to INIT, otherwise the
	 * camera's own ip and port. The listeners and the hide check are set again on every call,
	 * while the page dots are built only on the first call.
	 */
	public void setCameraView(int pos, Camera curCamera) {
		if (daHuaCamera != null) {
			daHuaCamera.closeView();
		}

		daHuaCamera = new DaHuaCamera(getActivity(), basicGLSurfaceView);
		daHuaCamera.INIT(
				curCamera.getUserName(),
				curCamera.getUserPwd(),
				TcpSocket.isWlan ? TcpSocket.ip : curCamera.getIp(),
				TcpSocket.isWlan ? curCamera.getOutport() : curCamera.getPort(),
				curCamera.getSubNumber());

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
		daHuaCamera.SetVIew();
		position = pos;
		// Returning false leaves the touch unconsumed. Only button presses update touchTime, so a
		// touch alone does not delay hiding.
		basicGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ll.setVisibility(View.VISIBLE);
				group.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (System.currentTimeMillis() - touchTime > 2800) {
							ll.setVisibility(View.GONE);
							group.setVisibility(View.GONE);
						}
					}
				}, 3000);
				firTouch = System.currentTimeMillis();
				return false;
			}
		});
		for (int i = 0; i < bt.length; i++) {
			bt[i].setOnClickListener(new PT_CONTOL(i + 1));
		}
		// group is assigned further down in this same call, before this runnable can run.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (System.currentTimeMillis() - touchTime > 2800) {
					ll.setVisibility(View.GONE);
					group.setVisibility(View.GONE);
				}
			}
		}, 3000);
		// Indicators are built once; the count comes from the list size at that moment, and the
		// first dot starts focused whatever page is shown (MenuActivity's fling moves the focus).
		if (imageViews == null) {
			imageViews = new ImageView[MenuActivity.cameras.size()];

			group = (ViewGroup) findViewById(R.id.viewGroup);
			for (int i = 0; i < MenuActivity.cameras.size(); i++) {
				imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				imageView.setPadding(20, 0, 20, 0);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
				group.addView(imageViews[i]);
			}
		}
	}

	/**
	 * btid is the 1-based button number. Buttons 1 to 6 pass 0 to 5 to PZ, and buttons 7 to 10
	 * pass 7 to 10.
	 */
	private class PT_CONTOL implements View.OnClickListener {
		int btid;

		public PT_CONTOL(int id) {
			btid = id;
		}

		@Override
		public void onClick(View v) {
			// A press at 1000 ms keeps ll visible at a check running at 3000 ms, since 2000 ≤
			// 2800.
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
			// This check hides ll only, and the page dots keep their visibility.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (System.currentTimeMillis() - touchTime > 2800) {
						ll.setVisibility(View.GONE);
					}
				}
			}, 3000);
		}
	}

	View findViewById(int id) {
		return view.findViewById(id);
	}

	@Override
	public void onPause() {
		if (daHuaCamera != null) {
			daHuaCamera.closeView();
			daHuaCamera = null;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// position starts at 0, so the first resume opens the first camera. A null or empty list
		// opens nothing.
		if (cameras != null && cameras.size() > 0)
			setCameraView(position, cameras.get(position));
		super.onResume();
	}
	

}
