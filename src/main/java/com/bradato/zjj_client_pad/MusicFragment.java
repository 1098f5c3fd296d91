/*
 * Remote-controls media playback for one area by sending CMD requests through TcpSocket, each
 * carrying select_area as "areaid". Three tabs set action: the first two fetch an mp3 or radio
 * list into listMusic and show it in lvMusic, and the third shows a grid of video apps that
 * launches an installed one or opens its market page. The list responses fill listMusic and reset
 * lvMusicIndex, and the play button reads both. Horizontal swipes, fed through mGestureDetector,
 * step areaindex through MenuActivity.areas and write the chosen id back to select_area and
 * MenuActivity.areaid.
 */
package com.bradato.zjj_client_pad;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import com.example.znjj_client.model.Area;
import com.example.znjj_client.model.CMD;
import com.example.znjj_client.model.Music;
import com.example.znjj_client.utils.OnCmdRequestListener;
import com.example.znjj_client.utils.TcpSocket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 媒体 Fragment
 */

public class MusicFragment extends Fragment implements OnTouchListener, OnGestureListener{
	LayoutInflater layoutInflate;
	TextView tvLeft, tvMiddle, tvRight;
	LinearLayout licontrol;
	ListView lvMusic=null;
	Button btnVolumeUp,btnVolumeDown,btnNext,btnPlayList,btnPause;
	ImageButton btnPlay;
	Music music;
	/**
	 * Null until the first successful list response; each later response replaces it with a new
	 * list rather than refilling it.
	 */
	List<Music> listMusic;
	
	GridView gvVideo;

	/**
	 * Area id stamped on every command; onCreate copies it from MenuActivity.areaid, and onScroll
	 * changes it.
	 */
	int select_area = -1;
	List<Area> listAreas;
	/**
	 * Position of select_area within listAreas, kept so swipes can step to the neighbouring area;
	 * it stays 0 if no area matches.
	 */
	int areaindex=0;
	GestureDetector mGestureDetector;
	WindowManager wm;
	/**
	 * Row chosen for the play command; it is reset to 0 on every list load and set by a row tap.
	 */
	int lvMusicIndex=0;
	int action=1;//1 mp3   2 广播 3视频播放器
	
	/**
	 * Reads the area before any view exists, so onCreateView can locate it in MenuActivity.areas.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		select_area =MenuActivity.areaid;
		System.out.println("select_area="+select_area);
        mGestureDetector=new GestureDetector(this);
        
	}
	/**
	 * Set on each touch-down and cleared after one area switch, so a single drag changes the area
	 * at most once however far it goes.
	 */
	boolean scrollflag=false;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listAreas = MenuActivity.areas;
		layoutInflate = inflater;
		// Linear search for the list position of select_area; if no area matches, areaindex keeps
		// its earlier value, 0 at first.
		for(int i=0;i<listAreas.size();i++)
        {
        	if(select_area==listAreas.get(i).getId()) {
        		areaindex=i;
        		break;
        	}
        }
		View view = inflater.inflate(R.layout.music, null);
		tvLeft = (TextView) view.findViewById(R.id.tvTopLeft);
		tvMiddle = (TextView) view.findViewById(R.id.tvTopMiddle);
		tvRight = (TextView) view.findViewById(R.id.tvTopRight);
		tvLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tags record which tab is selected, so tapping the tab already shown neither
				// re-sends commands nor reloads the list.
				if (tvLeft.getTag().equals("unsel")) {
					setLeft();
				}
			}
		});
		tvMiddle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("tvMiddle.tag="+tvMiddle.getTag());
				if (tvMiddle.getTag().equals("unsel")) {
					setMiddle();
				}
			}
		});
		tvRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tvRight.getTag().equals("unsel")) {
					setRight();
				}
			}
		});
		lvMusic = (ListView) view.findViewById(R.id.lvMusicList);
		// Routes list touches into onTouch so a swipe over the list can also change area.
		lvMusic.setOnTouchListener(this);
		gvVideo=(GridView) view.findViewById(R.id.GvVideoList);
		licontrol = (LinearLayout) view.findViewById(R.id.rlControl);
		btnVolumeUp = (Button) view.findViewById(R.id.btnVoIncrease);
		btnPause = (Button) view.findViewById(R.id.btnPause);
		btnPlay=(ImageButton) view.findViewById(R.id.btnPlay);
		btnNext = (Button) view.findViewById(R.id.btnnext);
		btnPlayList = (Button) view.findViewById(R.id.btnPlayAll);
		btnVolumeDown = (Button) view.findViewById(R.id.btnVoDecrease);
		btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// listMusic stays null until the first list response arrives; a tap before that
				// sends nothing.
				if (listMusic != null && listMusic.size() > 0) {
					CMD cmd = new CMD();
					cmd.url = "play";
					try {
						if(action==1)
						{
							cmd.request.put("path", "http://"+ getActivity().getSharedPreferences("0", Context.MODE_PRIVATE).getString("ip", "null") + ":8081" + listMusic.get(lvMusicIndex).getPath());
							System.out.println("path=http://"+ getActivity().getSharedPreferences("0", Context.MODE_PRIVATE).getString("ip", "null") + ":8081" + listMusic.get(lvMusicIndex).getPath());
						}
						else
						{
							cmd.request.put("path", listMusic.get(lvMusicIndex).getPath());
							System.out.println("path=" + listMusic.get(lvMusicIndex).getPath());
						}
					} catch (Exception e) {
						// Any failure while building the path falls back to the first list entry,
						// always with the http prefix.
						cmd.request.put("path", "http://"+ getActivity().getSharedPreferences("0", Context.MODE_PRIVATE).getString("ip", "null") + ":8081" + listMusic.get(0).getPath());
					}
					// The area goes in after the path, so both branches above send the same id.
					cmd.request.put("areaid", select_area);
					Toast.makeText(getActivity().getApplicationContext(),
							"播放命令已发送", Toast.LENGTH_SHORT).show();
					// Each control button follows the same pattern: a toast confirms sending at
					// once, and only a failure is reported back, as a toast with the exception
					// message.
					TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(),
							MenuActivity.handler, new OnCmdRequestListener() {

								public void onSuccess(CMD cmd) {

								}

								public void onFailed(Exception e) {
									Toast.makeText(getActivity().getApplicationContext(),
											e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		});
		btnPlayList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CMD cmd = new CMD();
				// The command name depends on the active tab, 1 for the mp3 list and 2 for the
				// radio list; the control row is hidden on the video tab.
				if(action==1)
				{
					cmd.url = "playMp3ListIns";
				}
				else if(action==2){
					cmd.url = "playAudioListIns";
				}
				cmd.request.put("areaid", select_area);
				Toast.makeText(getActivity().getApplicationContext(),
						"播放列表命令已发送", Toast.LENGTH_SHORT).show();
				TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(),
						MenuActivity.handler, new OnCmdRequestListener() {

							public void onSuccess(CMD cmd) {

							}

							public void onFailed(Exception e) {
								Toast.makeText(getActivity().getApplicationContext(),
										e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
		// The remaining buttons send a fixed command name plus the area and ignore the tab.
		btnPause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CMD cmd = new CMD();
				cmd.url = "stopPlay";
				cmd.request.put("areaid", select_area);
				Toast.makeText(getActivity().getApplicationContext(),
						"播放暂停命令已发送", Toast.LENGTH_SHORT).show();
				TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(),
						MenuActivity.handler, new OnCmdRequestListener() {

							public void onSuccess(CMD cmd) {

							}

							public void onFailed(Exception e) {
								Toast.makeText(getActivity().getApplicationContext(),
										e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
		btnVolumeUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CMD cmd = new CMD();
				cmd.url = "VolumeUp";
				cmd.request.put("areaid", select_area);
				Toast.makeText(getActivity().getApplicationContext(),
						"音量加命令已发送", Toast.LENGTH_SHORT).show();
				TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(),
						MenuActivity.handler, new OnCmdRequestListener() {

							public void onSuccess(CMD cmd) {

							}

							public void onFailed(Exception e) {
								Toast.makeText(getActivity().getApplicationContext(),
										e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
		btnVolumeDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CMD cmd = new CMD();
				cmd.url = "VolumeDown";
				cmd.request.put("areaid", select_area);
				Toast.makeText(getActivity().getApplicationContext(),
						"音量减命令已发送", Toast.LENGTH_SHORT).show();
				TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(),
						MenuActivity.handler, new OnCmdRequestListener() {

							public void onSuccess(CMD cmd) {

							}

							public void onFailed(Exception e) {
								Toast.makeText(getActivity().getApplicationContext(),
										e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CMD cmd = new CMD();
				cmd.url = "nextPlay";
				cmd.request.put("areaid", select_area);
				Toast.makeText(getActivity().getApplicationContext(),
						"播放下一首命令已发送", Toast.LENGTH_SHORT).show();
				TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(),
						MenuActivity.handler, new OnCmdRequestListener() {

							public void onSuccess(CMD cmd) {

							}

							public void onFailed(Exception e) {
								Toast.makeText(getActivity().getApplicationContext(),
										e.getMessage(), Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
		// The mp3 tab's list is fetched when the view is created, before any tab has been tapped.
		getMp3List();
		// Also listening on the window's decor view lets swipes outside the list reach the gesture
		// detector.
		getActivity().getWindow().getDecorView().setOnTouchListener(this);
		return view;
	}

	/**
	 * Switches to the mp3 tab by showing the list and control row, restyling the tabs, setting
	 * action to 1 and reloading the list.
	 */
	void setLeft() {
		tvLeft.setTag("sel");
		tvMiddle.setTag("unsel");
		tvRight.setTag("unsel");
		gvVideo.setVisibility(View.GONE);
		lvMusic.setVisibility(View.VISIBLE);
		// Sends "clearPlay" for the area before the new list is requested.
		clearList();
		licontrol.setVisibility(View.VISIBLE);
		tvLeft.setBackgroundResource(R.drawable.mtabsel);
		tvLeft.setTextColor(getResources().getColor(R.color.white));
		tvMiddle.setBackgroundResource(R.drawable.mtabunsel);
		tvMiddle.setTextColor(getResources().getColor(R.color.black));
		tvRight.setBackgroundResource(R.drawable.mtabunsel);
		tvRight.setTextColor(getResources().getColor(R.color.black));
		
		action=1;
		
		getMp3List();
	}
	/**
	 * Same steps as setLeft but for radio: action becomes 2 and getRadioList fills the list.
	 */
	void setMiddle() {
		tvLeft.setTag("unsel");
		tvMiddle.setTag("sel");
		tvRight.setTag("unsel");
		gvVideo.setVisibility(View.GONE);
		lvMusic.setVisibility(View.VISIBLE);
		clearList();
		licontrol.setVisibility(View.VISIBLE);
		tvLeft.setBackgroundResource(R.drawable.mtabunsel);
		tvLeft.setTextColor(getResources().getColor(R.color.black));
		tvMiddle.setBackgroundResource(R.drawable.mtabsel);
		tvMiddle.setTextColor(getResources().getColor(R.color.white));
		tvRight.setBackgroundResource(R.drawable.mtabunsel);
		tvRight.setTextColor(getResources().getColor(R.color.black));
		
		action=2;
		
		getRadioList();
	}
	/**
	 * Video tab: hides the control row and list, sets action to 3 (which turns off area swipes in
	 * onTouch), then rebuilds the app grid on every call.
	 */
	void setRight() {
		tvLeft.setTag("unsel");
		tvMiddle.setTag("unsel");
		tvRight.setTag("sel");
		licontrol.setVisibility(View.GONE);
		tvLeft.setBackgroundResource(R.drawable.mtabunsel);
		tvLeft.setTextColor(getResources().getColor(R.color.black));
		tvMiddle.setBackgroundResource(R.drawable.mtabunsel);
		tvMiddle.setTextColor(getResources().getColor(R.color.black));
		tvRight.setBackgroundResource(R.drawable.mtabsel);
		tvRight.setTextColor(getResources().getColor(R.color.white));
		lvMusic.setVisibility(View.GONE);
		gvVideo.setVisibility(View.VISIBLE);
		
		action=3;

		// Eleven hard-coded entries, each pairing a decoded drawable under "imageView1" with a
		// label under "textView1", in the same order the grid shows them.
		List<HashMap<String,Object>> menulist=new ArrayList<HashMap<String,Object>>();
        
        HashMap<String,Object> map=new HashMap<String,Object>();
       
        Bitmap bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon); //获得图片资源  
        map.put("imageView1", bitMap);
        
        map.put("textView1", "tw116");
        
        menulist.add(map);

        HashMap<String,Object> map1=new HashMap<String,Object>();
        
        bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.wqe); //获得图片资源  
        map1.put("imageView1", bitMap);
        
        map1.put("textView1", "百看娱乐");
        
        menulist.add(map1);
        
        HashMap<String,Object> map2=new HashMap<String,Object>();
        
        bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.q1); //获得图片资源  
        map2.put("imageView1", bitMap);
        
        map2.put("textView1", "第二放映室");
        
        menulist.add(map2);
        
        HashMap<String,Object> map3=new HashMap<String,Object>();
        
        bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.q2); //获得图片资源  
        map3.put("imageView1", bitMap);
        
        map3.put("textView1", "观影");
        
        menulist.add(map3);
        
        HashMap<String,Object> map4=new HashMap<String,Object>();
        
        bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.q3); //获得图片资源  
        map4.put("imageView1", bitMap);
        
        map4.put("textView1", "快播播放器");
        
        menulist.add(map4);
        
        HashMap<String,Object> map5=new HashMap<String,Object>();
        
        bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.q4); //获得图片资源  
        map5.put("imageView1", bitMap);
        
        map5.put("textView1", "迈播");
        
        menulist.add(map5);
        
        HashMap<String,Object> map6=new HashMap<String,Object>();
        
        bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.contact_logo); //获得图片资源  
        map6.put("imageView1", bitMap);
        
        map6.put("textView1", "PPTV");
        
        menulist.add(map6);
        
        HashMap<String,Object> map7=new HashMap<String,Object>();
        
        bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.q5); //获得图片资源  
        map7.put("imageView1", bitMap);
        
        map7.put("textView1", "youku");
        
        menulist.add(map7);
        
        HashMap<String,Object> map8=new HashMap<String,Object>();
        
        bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.qiyi_icon); //获得图片资源  
        map8.put("imageView1", bitMap);
        
        map8.put("textView1", "爱奇艺");
        
        menulist.add(map8);
        
        HashMap<String,Object> map9=new HashMap<String,Object>();
        
        bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.launcher_sohu); //获得图片资源  
        map9.put("imageView1", bitMap);
        
        map9.put("textView1", "搜狐视频");
        
        menulist.add(map9);
        
        HashMap<String,Object> map10=new HashMap<String,Object>();
        
        bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.q6); //获得图片资源  
        map10.put("imageView1", bitMap);
        
        map10.put("textView1", "腾讯视频");
        
        menulist.add(map10);        
        
        // The key array and id array pair up by index, so "imageView1" goes to R.id.imageView1 and
        // "textView1" goes to R.id.textView1.
        SimpleAdapter adapter=new SimpleAdapter(getActivity().getApplicationContext(), menulist,R.layout.bottom_gridview_item,new String[]{"imageView1","textView1"},new int[]{R.id.imageView1,R.id.textView1});
        // SimpleAdapter cannot put a Bitmap into an ImageView by itself, so this binder does it.
        adapter.setViewBinder(new ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean result = false;  
				  
			    if ((view instanceof ImageView) && (data instanceof Bitmap)) {  
			  
			        ImageView iv = (ImageView) view;  
			        Bitmap bm = (Bitmap) data;  
			        iv.setImageBitmap(bm);  
			        result = true;  
			    } 
				// Returning false for anything else lets SimpleAdapter's default binding fill the
				// text label.
				return result;
			}
        	
        });
        gvVideo.setAdapter(adapter);
        gvVideo.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The app to start is chosen from the tapped cell's label text, not from position,
				// so each label must match one of the strings below exactly.
				String className = ((TextView) arg1.findViewById(R.id.textView1)).getText().toString().trim();
				String PackageName = null;
				String mainName = null;
				if (className.equals("tw116")) {
					PackageName = "www.tw116.com";
					mainName = "com.qvod.nscreen.webmaster.AppInit";
				}
				if(className.equals("百看娱乐"))
				{
					PackageName = "www.bk39.com";
					mainName = "com.qvod.nscreen.webmaster.AppInit";
				}
				if(className.equals("第二放映室"))
				{
					PackageName = "www.changguo.net";
					mainName = "com.qvod.nscreen.webmaster.AppInit";
				}
				if (className.equals("观影"))
				{
					PackageName = "cn.com.guanying.player";
					mainName = "cn.com.guanying.android.ui.StartActivity";
				}
				if (className.equals("快播播放器"))
				{
					PackageName = "com.qvod.player";
					mainName = "com.qvod.player.PlayerAdapterActivity";
				}
				if (className.equals("迈播"))
				{
					PackageName = "cn.maxtv.android.qvod";
					mainName = "cn.maxtv.android.qvod.WelcomeActivity";
				}
				if (className.equals("PPTV")) {
					PackageName = "com.pplive.androidphone";
					mainName = "com.pplive.androidphone.ui.FirstActivity";
				}

				if (className.equals("youku")) {

					PackageName = "com.youku.phone";
					mainName = "com.youku.phone.ActivityWelcome";
				}

				if (className.equals("爱奇艺"))
				{

					PackageName = "com.qiyi.video";
					mainName = "com.qiyi.video.WelcomeActivity";
				}

				if (className.equals("搜狐视频")) {
					
					PackageName = "com.sohu.sohuvideo";
					mainName = "com.sohu.sohuvideo.FirstNavigationActivityGroup";
				}

				if (className.equals("腾讯视频")) {
					
					PackageName = "com.tencent.qqlive";
					mainName = "com.tencent.qqlive.activity.WelcomeActivity";
				}

				// An installed package is launched directly; otherwise a market "details" page for
				// the package is opened.
				if (checkApkExist(getActivity().getApplicationContext(), PackageName)) {
					starapk(PackageName,mainName);
				} else {
					// 打开android Market
					 try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse("market://details?id=" + PackageName));
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(getActivity().getApplicationContext(), "对不起,请安装安智市场或智慧云", Toast.LENGTH_SHORT).show();
						}
				}
			}
		});

	}

	/**
	 * Returns true only when the package manager finds the package; a null or empty name gives
	 * false without a lookup.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		boolean flag = false;
		if (packageName != null && !"".equals(packageName)) {
			try {
				context.getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_UNINSTALLED_PACKAGES);
				flag = true;
			} catch (NameNotFoundException e) {
				flag = false;
			}
		}
		return flag;
	}

    /**
     * Starts the named activity of another package through an explicit component;
     * FLAG_ACTIVITY_NEW_TASK puts it in a task of its own.
     */
    private void starapk(String packageName, String mainActivityname) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(packageName, mainActivityname));
        startActivity(intent);
    }
	/**
	 * Shows a wait dialog, requests the area's mp3 list, and on success or failure dismisses the
	 * dialog.
	 */
	void getMp3List() {
		final AlertDialog ad = MyView.showTipView(getActivity(), "请稍候,正在加载数据...");
		// On the first load listMusic is still null, so clear() throws and the empty catch ignores
		// it.
		try {
			listMusic.clear();
		} catch (Exception ex) {

		}
		CMD cmd = new CMD();
		cmd.url = "getMp3List";
		cmd.request.put("areaid", select_area);
		TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(),
				MenuActivity.handler, new OnCmdRequestListener() {

					public void onSuccess(CMD cmd) {
						// The response is parsed as a JSON array of Music; a fresh adapter is set
						// so the list redraws from the new listMusic.
						listMusic = new Gson()
								.fromJson(cmd.response,
										new TypeToken<List<Music>>() {
										}.getType());
						lvMusic.setAdapter(new ListMusicAdapter());
						lvMusicIndex=0;
						// A row tap stores its position and replays the play button's click, so
						// tapping a row plays that row with the current tab's path rule.
						lvMusic.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								lvMusicIndex=position;
								btnPlay.performClick();
							}
						});
						// Re-attaches the same touch listener set in onCreateView.
						lvMusic.setOnTouchListener(MusicFragment.this);
						ad.dismiss();
					}

					public void onFailed(Exception e) {
						ad.dismiss();
						Toast.makeText(getActivity().getApplicationContext(),
								e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Same as getMp3List with "getRadioList", but it sets no row listener, so the listener from
	 * the last successful mp3 load stays active on the list.
	 */
	void getRadioList() {
		final AlertDialog ad = MyView.showTipView(getActivity(), "请稍候,正在加载数据...");
		try {
			listMusic.clear();
		} catch (Exception ex) {

		}
		CMD cmd = new CMD();
		cmd.url = "getRadioList";
		cmd.request.put("areaid", select_area);
		TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(),
				MenuActivity.handler, new OnCmdRequestListener() {

					public void onSuccess(CMD cmd) {
						listMusic = new Gson()
								.fromJson(cmd.response,
										new TypeToken<List<Music>>() {
										}.getType());
						lvMusic.setAdapter(new ListMusicAdapter());
						lvMusicIndex=0;
						ad.dismiss();
					}

					public void onFailed(Exception e) {
						ad.dismiss();
						Toast.makeText(getActivity().getApplicationContext(),
								e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Reads listMusic directly, so it must only be attached after listMusic has been assigned.
	 */
	class ListMusicAdapter extends BaseAdapter {

		public int getCount() {
			return listMusic.size();
		}

		public Object getItem(int position) {
			return listMusic.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated on every call, with convertView ignored; it shows the entry's name
		 * and its path.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = layoutInflate.inflate(R.layout.musicitem, null);
			TextView tvMusicName = (TextView) view
					.findViewById(R.id.tvMusicName);
			TextView tvMusicAbout = (TextView) view
					.findViewById(R.id.tvMusicAbout);
			Music music = listMusic.get(position);
			tvMusicName.setText(music.getName());
			tvMusicAbout.setText(music.getPath());
			return view;
		}
	}
	
	/**
	 * Sends "clearPlay" for the current area; both outcomes are ignored.
	 */
	void clearList(){
		CMD cmd = new CMD();
		cmd.url = "clearPlay";
		cmd.request.put("areaid", select_area);
		TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(),
				MenuActivity.handler, new OnCmdRequestListener() {

					public void onSuccess(CMD cmd) {
						
					}

					public void onFailed(Exception e) {
						
					}
				});
	}
	
	   /**
	    * Caches the WindowManager once so onScroll can read the screen width.
	    */
	   public void onActivityCreated(Bundle savedInstanceState) {
	        if (this.wm == null) {
	            this.wm = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));
	        }
	        super.onActivityCreated(savedInstanceState);
	    }
	   
	@Override
	public boolean onDown(MotionEvent arg0) {
		// Arms one area switch for the gesture that starts here; returning false keeps the event
		// from being claimed.
		scrollflag=true;
		return false;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
	/**
	 * Switches area once the horizontal drag since touch-down exceeds a third of the display
	 * width, e.g. a 1080 px wide screen needs over 360 px.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		if(scrollflag)
		{
			 float distance=Math.abs(e2.getX()-e1.getX());
			
			 // a horizontal swipe over a third of the screen switches the area
			 if(distance>wm.getDefaultDisplay().getWidth()/3){
			 
			 	 // distanceX is the previous x minus the current x, so a positive value means the
			 	 // finger moved left, which advances to the next area; the index stops at either
			 	 // end of listAreas.
			 	 if(distanceX>0)
			 	 {
			 	 	if(areaindex<listAreas.size()-1)
			 	 	{
			 	 		areaindex++;
			 	 	}
			 	 }
			 	 else if(distanceX<0)
			 	 {
				 	 if(areaindex>0)
				 	 {
				 	 	areaindex--;
				 	 }
			 	 }
			 	 // The flag is cleared even when the index was already at an end, so the rest of
			 	 // the drag does nothing.
			 	 scrollflag=false;
				 // Writes the new area back to MenuActivity so other screens see the same
				 // selection, and shows its name in the activity's title view.
				 select_area=listAreas.get(areaindex).getId();
				 MenuActivity.areaid=select_area;
				 ((TextView)getActivity().findViewById(R.id.area)).setText(listAreas.get(areaindex).getName());
			 
			 }
		 
		 }
		 return false;
		
		}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}
	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// On the video tab touches skip the gesture detector, so swipes there never change area;
		// returning false lets the touched view handle the event too.
		if(action!=3)	
		return mGestureDetector.onTouchEvent(arg1);
		else 
			return false;
	}
}
