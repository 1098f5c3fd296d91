/*
 * Runs the main tablet screen after login. It restores the user's areas, scenes, devices and
 * device classes from per-user JSON in the "0" shared preferences, shows one of seven tab
 * fragments in the center pane, and pages through saved cameras in a ViewPager. Background threads
 * call the server through TcpSocket for a key, alarm records, the message list, area arming and an
 * update check, and post UI work back through the static handler. Public static lists and flags
 * such as areas, records and intSheFang hold the state that these steps share.
 */
package com.bradato.zjj_client_pad;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.znjj_client.model.Area;
import com.example.znjj_client.model.CMD;
import com.example.znjj_client.model.Camera;
import com.example.znjj_client.model.DevClass;
import com.example.znjj_client.model.EventRecord;
import com.example.znjj_client.model.Scene;
import com.example.znjj_client.model.Undevice;
import com.example.znjj_client.utils.ActivityList;
import com.example.znjj_client.utils.OnCmdRequestListener;
import com.example.znjj_client.utils.TcpSocket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.avnetsdk.AVNetSDK;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class MenuActivity3 extends FragmentActivity {
	
	
	/**
	 * Id of the selected area. It is saved to preferences on exit and restored in onCreate, and
	 * getAreaSheFang uses it to pick the arming flag to show.
	 */
	public static int areaid =0;
	public static int areaidchange =100;
	public static String userName = "admin";
	/**
	 * Countdown in milliseconds for the LoadAlarm wait loop. The failure callback can set it to
	 * zero to end the wait early.
	 */
	static int time = 5 * 60 * 1000;
	
	ListView lvAreas;
	LvAreasAdapter lvAdapter;
	RelativeLayout rlRoom;
	/**
	 * Filled from preferences in onCreate, and areas is replaced again by updatearea. An empty
	 * list stands for "none stored", because the default JSON is "[]".
	 */
	public static List<Area> areas;
	public static List<Scene> scenes;
	public static List<DevClass> classes;
	public static List<Undevice> devices;
	/**
	 * Alarm records from the latest successful getAlertRocord2 poll, read by alarmCountRefresh to
	 * color the alarm icons.
	 */
	public static List<EventRecord> records;
	
	
	LayoutInflater inflater;
	String []areaName;
	
	SharedPreferences preferences;
	TextView tvUserName;
	TextView tvLoginSytle;
	/**
	 * Seven tab buttons in display order. Index 5 holds view bt8 and index 6 holds bt7, and the
	 * drawables chosen in the click handler follow the same swap.
	 */
	RelativeLayout bt[];
	TextView tvMsg;
	TextView tvUnendAlarm;
	TextView tvUnreadAlarm;
	TextView tvArea;
	
	TextView tvcamera;
	String userPwd;
	
	/**
	 * Arming state of the selected area: 0 when its flag is set (isDef "0"), 1 otherwise, as
	 * written by getAreaSheFang.
	 */
	public static int intSheFang;
    ListActivity la;
    
	/**
	 * Parallel to areas and areaName: entry i is true when area i has isDef "0". The multi-choice
	 * dialog in sheFang also uses it as its checked state.
	 */
	boolean []areaSheFang;
	
	/**
	 * Created in onCreate on the main thread, so posted runnables run on the UI thread.
	 */
	static Handler handler ;
	FragmentTransaction ft;
    List<Camera> cameras;
    
    ImageView ivUnread,ivUnend,ivsf;
    
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
			 AlertDialog isExit = new AlertDialog.Builder(this).create();
			 isExit.setTitle("系统提示");
			 isExit.setMessage("请选择操作");
			 isExit.setButton("退出", listener);
			 isExit.setButton2("取消", listener);
			 isExit.setButton3("后台运行", listener);
			 isExit.show();
			 
		}
		 return false;
	}
	 
	 /**
	  * Handles the back-key dialog. The positive button exits the process, the negative button
	  * only closes the dialog, and the neutral button sends the app to the home screen while it
	  * keeps running.
	  */
	 DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			 switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				ActivityList.removeAllButShowing();
				// Stores the current area so that onCreate can restore it as the default selection
				// on the next start.
				getSharedPreferences("0", Context.MODE_PRIVATE).edit().putInt("areaid", areaid).commit();
				try {
					// Removes the alarm-count notification. Any exception from it is ignored so
					// that shutdown still goes on.
					AlarmCountService.nm.cancel("alarmcount", R.string.app_name);
				} catch (Exception e) {
				}
				stopService(intentreceive);
				System.exit(0);
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				break;
			case AlertDialog.BUTTON_NEUTRAL:
			    // Brings the launcher to the front instead of finishing, so this activity and its
			    // polling thread stay alive.
			    Intent i = new Intent(Intent.ACTION_MAIN);  
			    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			    i.addCategory(Intent.CATEGORY_HOME); 
			    startActivity(i);
			}
		}
	};
	 
	 DeviceFragment deviceFragment;
	 AlarmFragment2 alarmFragment;
	 Scence scenceFragment;
	 CameraFrament cameraFrament;
	 TimerListFragment timerListFragment;
	 MessageFragment messageFragment;
	 MusicFragment musicFragment;
	 SetFragment setFragment;
	
	 ViewPager viewPager ;
	 AlertDialog ad;
	 AlertDialog ad2;

	 /**
	  * Handles the update dialog. The positive button opens the APK download address in a viewer
	  * such as a browser, and the negative button does nothing.
	  */
	 DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			 switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				Uri uri = Uri.parse("https://updates.example:8082/api/padclient.apk");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			case AlertDialog.BUTTON_NEGATIVE:
				break;
			}
		}
	};
	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.menupad1);
			inflater= getLayoutInflater();
			ActivityList.activities.add(this);
			// Fetches the key on a separate thread because send_no_alert blocks. The response is
			// stored unless it is the literal text "null" in any case. A null response throws
			// inside the try and is only printed.
			new Thread(){
				public void run() {
					try {
						CMD cmd=new CMD();
						cmd.url="getCDKEY";
						cmd= TcpSocket.NewInstans().send_no_alert(cmd);  //阻塞
						System.err.println(cmd);
						if(!cmd.response.equalsIgnoreCase("null")){
							getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("cdkey", cmd.response).commit();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				};
			}.start();
			
			
			
			tvUserName = (TextView)findViewById(R.id.tvAdmin);
			tvLoginSytle = (TextView)findViewById(R.id.tvLogSytle);
			tvMsg = (TextView)findViewById(R.id.tvMsg);
			tvUnendAlarm = (TextView)findViewById(R.id.tvUnendAlarm);
			tvUnreadAlarm = (TextView)findViewById(R.id.tvUnreadAlarm);
	    	rlRoom = (RelativeLayout)findViewById(R.id.rlroom);
	    	ivsf = (ImageView)findViewById(R.id.ivsf);
	    	
			tvcamera = (TextView)findViewById(R.id.tvcamera);
	    	ivUnread = (ImageView)findViewById(R.id.ivUnread);
	    	ivUnend = (ImageView)findViewById(R.id.ivUnend);
			records = new ArrayList<EventRecord>();
			try {
				// If the "name" extra is absent, getStringExtra returns null and trim throws. The
				// catch then falls back to the saved name, defaulting to "admin".
				userName = getIntent().getStringExtra("name").trim();
			} catch (Exception e) {
				userName = getSharedPreferences("0", MODE_PRIVATE).getString("name", "admin");
			}
			tvUserName.setText(userName);
			tvLoginSytle.setText(TcpSocket.isWlan?"外网连接":"本地连接");
			check_update();
			overridePendingTransition(R.anim.push_left_in ,R.anim.push_left_out);
			tvArea = (TextView)findViewById(R.id.area);
			
			fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
  		    .setCustomAnimations(R.anim.push_left_in ,R.anim.push_left_out)
  		     .commit();
			handler = new Handler();
			preferences = this.getSharedPreferences("0", Context.MODE_PRIVATE);
			userPwd = getIntent().getStringExtra("pwd");
			// Preference keys are per user: for user "admin" this reads "area--admin". A missing
			// key gives "[]", which parses to an empty list.
			areas = new Gson().fromJson(preferences.getString("area"+"--"+userName, "[]"), new TypeToken<List<Area>>() {}.getType());
			System.out.println("==>"+preferences.getString("area"+"--"+userName, "[]")+"===>["+userName+"]");
			scenes = new Gson().fromJson(preferences.getString("scene"+"--"+userName, "[]"), new TypeToken<List<Scene>>() {}.getType());
			devices = new Gson().fromJson(preferences.getString("device"+"--"+userName, "[]"), new TypeToken<List<Undevice>>() {}.getType());
			System.out.println(preferences.getString("device"+"--"+userName, "[]"));
			classes = new Gson().fromJson(preferences.getString("class"+"--"+userName, "[]"), new TypeToken<List<DevClass>>() {}.getType());
	        bt = new RelativeLayout[7];
	        bt[0] = (RelativeLayout)findViewById(R.id.bt1);
	        // Tab 0 starts pressed, which matches the scene fragment added to the center pane
	        // below.
	        bt[0].setBackgroundResource(R.drawable.bt1_press);
	        bt[1] = (RelativeLayout)findViewById(R.id.bt2);
	        
	        bt[2] = (RelativeLayout)findViewById(R.id.bt4);
	        bt[3] = (RelativeLayout)findViewById(R.id.bt5);
	        bt[4] = (RelativeLayout)findViewById(R.id.bt6);
	        bt[5] = (RelativeLayout)findViewById(R.id.bt8);
	        bt[6] = (RelativeLayout)findViewById(R.id.bt7);
	        
	        // Starts the endless alarm poll. Its success callback calls startService with
	        // intentreceive, which is assigned further down in onCreate.
	        Thread thAlarm = new Thread(new LoadAlarm());
	    	thAlarm.start();
	        
			tvArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updatearea();
				}
			});
			// Each fragment is created once and reused on every tab switch, so replace() swaps in
			// the same instances.
			scenceFragment = new Scence();
			deviceFragment = new DeviceFragment();
			cameraFrament = new CameraFrament();
			alarmFragment = new AlarmFragment2();
			timerListFragment = new TimerListFragment();
			messageFragment = new MessageFragment();
			musicFragment = new MusicFragment();
			setFragment = new SetFragment();
			ft= getSupportFragmentManager().beginTransaction();
			ft.add(R.id.center, scenceFragment);
			ft.commit();
			// The name and flag arrays are only built when areas exist. With no areas they stay
			// null, and getAreaSheFang returns before touching them.
			if(areas.size()>0){
				areaName = new String[areas.size()];
				areaSheFang = new boolean[areas.size()];
				try {
					// Defaults to the first area's id when no area was saved. If an exception
					// occurs, the loop stops part way and only the first area's name is shown.
					areaid = getSharedPreferences("0", Context.MODE_PRIVATE).getInt("areaid", areas.get(0).getId());
					for(int i = 0 ; i <areas.size();i ++){
						areaName[i] =areas.get(i).getName();
						areaSheFang[i] =areas.get(i).getIsDef().equals("0")?true:false;
					}
				} catch (Exception e) {
					tvArea.setText(areas.get(0).getName());
				}
			}
			// Must run after the flag arrays are built, since it indexes areaSheFang.
			getAreaSheFang();
			setMsgView();
			
			myReceiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			// The receiver gets alarm counts broadcast under this custom action and is
			// unregistered in onDestroy.
			filter.addAction("android.intent.action.MY_RECEIVER");
			registerReceiver(myReceiver, filter);
	        intentreceive = new Intent(MenuActivity3.this,AlarmCountService.class);
			setVideoView();
			
			for(int i = 0 ; i < bt.length ; i++){
				final int tab = i;
				bt[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Every button is reset to its unpressed drawable first, so exactly one
						// tab looks pressed after the switch below.
						bt[0].setBackgroundResource(R.drawable.bt1);
						bt[1].setBackgroundResource(R.drawable.bt2);
						bt[2].setBackgroundResource(R.drawable.bt4);
						bt[3].setBackgroundResource(R.drawable.bt5);
						bt[4].setBackgroundResource(R.drawable.bt6);
						bt[5].setBackgroundResource(R.drawable.bt8);
						bt[6].setBackgroundResource(R.drawable.bt7);
						// Maps a tab to its fragment: 0 scene, 1 device, 2 timer list, 3 message,
						// 4 alarm, 5 music, 6 settings. Each switch replaces the center pane with
						// a slide animation.
						switch (tab) {
						case 0:
							bt[tab].setBackgroundResource(R.drawable.bt1_press);
							fragmentManager.beginTransaction()
								.setCustomAnimations(R.anim.push_left_in ,R.anim.push_left_out)
								.replace(R.id.center, scenceFragment).commit();
								break;
						case 1:
							bt[tab].setBackgroundResource(R.drawable.bt2_press);
							fragmentManager.beginTransaction()
								.setCustomAnimations(R.anim.push_left_in ,R.anim.push_left_out)
									.replace(R.id.center, deviceFragment).commit();
								break;
						case 2:
							bt[tab].setBackgroundResource(R.drawable.bt4_press);
							fragmentManager.beginTransaction()
							.setCustomAnimations(R.anim.push_left_in ,R.anim.push_left_out)
									.replace(R.id.center, timerListFragment)
									.commit();
								break; 
						case 3:
							bt[tab].setBackgroundResource(R.drawable.bt5_press);
							fragmentManager.beginTransaction()
							.setCustomAnimations(R.anim.push_left_in ,R.anim.push_left_out)
							.replace(R.id.center, messageFragment)
									.commit();
								break;
						case 4:
							bt[tab].setBackgroundResource(R.drawable.bt6_press);
							fragmentManager.beginTransaction()
								.setCustomAnimations(R.anim.push_left_in ,R.anim.push_left_out)
								.replace(R.id.center, alarmFragment).commit();
								break;
						case 5:
							bt[tab].setBackgroundResource(R.drawable.bt8_press);
							fragmentManager.beginTransaction()
								.setCustomAnimations(R.anim.push_left_in ,R.anim.push_left_out)
								.replace(R.id.center, musicFragment).commit();
								break;
						case 6:
							bt[tab].setBackgroundResource(R.drawable.bt7_press);
							fragmentManager.beginTransaction()		
								.setCustomAnimations(R.anim.push_left_in ,R.anim.push_left_out)
								.replace(R.id.center, setFragment).commit();  
								break;
						default:
							break;
						}
						
					}
				});
			}
		}
	 /**
	  * Shows the arming icon for the area whose id equals areaid. If no id matches, index 0 is
	  * used.
	  */
	 public void getAreaSheFang(){
		 System.out.println("全部设防;userName="+userName);
		 if (areas.size() == 0) // no area, no arming state to show
			 return;
		 int tempindex = 0;
		 // Linear search for the selected area. For example, ids [4, 7] with areaid 7 give
		 // tempindex 1.
		 for(int i = 0 ; i < areas.size() ; i++){
			 if (areas.get(i).getId() == areaid) {
				tempindex = i;
				break;
			}
		 }
		 System.out.println("tempindex="+tempindex+";areas.size()="+areas.size());
		 System.out.println("全部设防tempindex="+tempindex+";areaSheFang[tempindex]="+areaSheFang[tempindex]);
		 if(areaSheFang[tempindex]){
			 ivsf.setBackgroundResource(R.drawable.sf);
			 intSheFang=0;
		 }else{
			 ivsf.setBackgroundResource(R.drawable.unsf);
			 intSheFang=1;
		 }
	 }
	 private void dataChanged(){
		 lvAdapter.notifyDataSetChanged();
		 System.out.println("dataChanged");
	 }
	 
	 Intent intentreceive;
	 /**
	  * Polls the server for alarm records forever. Each round sends getAlertRocord2, then waits up
	  * to five minutes in 5 ms sleeps before the next request.
	  */
	 class LoadAlarm implements Runnable{
		@Override
		public void run() {
			while(true){
				// Reset before each request, so a zero left by an earlier failure does not skip
				// the next wait.
				time = 5 * 60 * 1000; 
						CMD cmd=new CMD();
						cmd.url= "getAlertRocord2";
						TcpSocket.NewInstans().send_no_alert(cmd, getApplicationContext(), handler, new OnCmdRequestListener() {
							@Override
							public void onSuccess(CMD cmd) {
								// On success the static records list is replaced and
								// AlarmCountService is started again for the new data.
								records= new Gson().fromJson(cmd.response, new TypeToken<List<EventRecord>>(){}.getType());
								startService(intentreceive);
							}
							@Override
							public void onFailed(Exception e) {
								// Zero ends the wait loop below, so after a failure the next
								// request comes without the five-minute pause, provided the
								// callback runs before or during the wait.
								time=0;
							}
						});
				while (time > 0) {
					try {
						Thread.sleep(5);
						time -= 5;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}	
			}
		}
	}
	 
	 @Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
	
	
	 FragmentManager fragmentManager;
	
	 /**
	  * Reloads the user's areas and then opens the arming dialog. The loading dialog is posted to
	  * the UI thread and closed in both callbacks.
	  */
	 void updatearea(){
	    	new Thread(new Runnable(){
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ad2 = MyView.showTipView(MenuActivity3.this,"请稍候,正在加载数据");
						}
					});
					CMD cmd=new CMD();
					cmd.url="getAreaByUser";
					cmd.request.put("name",userName);
					TcpSocket.NewInstans().send_no_alert(cmd, MenuActivity3.this, handler,new OnCmdRequestListener() {
						@Override
						public void onSuccess(CMD cmd) {
							// Rebuilds all three parallel structures from the fresh list, so
							// sheFang sees names and flags that match areas index for index.
							areas= new Gson().fromJson(cmd.response, new TypeToken<List<Area>>(){}.getType());
							System.out.println("获得数据");
							areaName = new String[areas.size()];
							areaSheFang = new boolean[areas.size()];
							for(int i = 0 ; i <areas.size();i ++){
								areaName[i] =areas.get(i).getName();
								areaSheFang[i] =areas.get(i).getIsDef().equals("0")?true:false;
								System.out.println("areaSheFang[i]="+areaSheFang[i]+";i="+i);
							}
							ad2.dismiss();
							sheFang();
						}
						@Override
						public void onFailed(Exception e) {
							Toast.makeText(MenuActivity3.this, e.getMessage(), Toast.LENGTH_SHORT).show();
							ad2.dismiss();
						}
					});
				}
	    	}).start();
	    }
	 
	 /**
	  * Builds a multi-choice dialog of area names checked by their arming flags. Ticking an item
	  * sends that area's new state right away, and the positive button arms every area.
	  */
	 void sheFang(){
		 AlertDialog.Builder builer = new AlertDialog.Builder(this);
		 builer.setTitle("设防");
		 builer.setMultiChoiceItems(areaName, areaSheFang, new DialogInterface.OnMultiChoiceClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, final int which,
					final boolean isChecked) {
				Toast.makeText(MenuActivity3.this, "正在更改房间设防状态", Toast.LENGTH_SHORT).show();
		    	CMD cmd=new CMD();
				cmd.request.put("id",areas.get(which).getId());
				// Checked maps to isDef "0", the same value that onCreate and updatearea read as
				// armed.
				cmd.request.put("isDef",isChecked?"0":"1");		
				cmd.url="setAreaState";
				TcpSocket.NewInstans().send(cmd, getApplicationContext(), handler, new OnCmdRequestListener() {
					
					@Override
					public void onSuccess(CMD cmd) {
						Toast.makeText(MenuActivity3.this, "操作成功", Toast.LENGTH_SHORT).show();
						// The local flag changes only after the server confirms it, and the dialog
						// closes whether the call succeeds or fails.
						areaSheFang[which] = isChecked;
						getAreaSheFang();
						ad.dismiss();
					}
					
					@Override
					public void onFailed(Exception e) {
						Toast.makeText(MenuActivity3.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						ad.dismiss();
					}
				});
			}
		});
		 builer.setPositiveButton("全部设防", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		    	CMD cmd=new CMD();		
				cmd.url="setAllAreaState";
				TcpSocket.NewInstans().send(cmd, getApplicationContext(), handler, new OnCmdRequestListener() {
					@Override
					public void onSuccess(CMD cmd) {
						// Marks every area armed and refreshes the icon on each pass. Only the
						// selected area's flag decides the icon.
						for(int i = 0 ; i < areas.size();i++){
							areaSheFang[i] = true;
							System.out.println("areaSheFang[i]="+areaSheFang[i]);
							getAreaSheFang();
						}
						Toast.makeText(MenuActivity3.this, "操作成功", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onFailed(Exception e) {
						Toast.makeText(MenuActivity3.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
				// Closes the dialog as soon as the request is sent, without waiting for the
				// callback.
				ad.dismiss();
			}
			
		});
		 builer.setNegativeButton("返回", null);
		 ad = builer.create();
		 ad.setCanceledOnTouchOutside(false);
		 System.out.println("111");
		 ad.show();
	 }
	 
	MyReceiver myReceiver;
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("alarmcount");
			alarmCountRefresh(result);
		}
	}
	/**
	 * Expects counts as "unread/unended". For example, "3/5" sets the unread text to "3条" and the
	 * unended text to "5条". A null value or one without a slash throws, and the catch skips the
	 * whole refresh.
	 */
	void alarmCountRefresh(String result){
		try {
			tvUnreadAlarm.setText(result.substring(0, result.lastIndexOf("/"))+"条");
			tvUnendAlarm.setText(result.substring(result.lastIndexOf("/")+1)+"条");
			
			System.out.println("alarmCountRefresh.records.size()="+records.size()+";result"+result);
			// Colors the unread icon from the first record with no end time whose level is 3 (red)
			// or 2 (yellow). Other levels are passed over. The level is the part of the event id
			// before the first "|".
			for(int i = 0 ; i < records.size();i++){
				EventRecord tmpRecord = records.get(i);
				if(tmpRecord.getEndTime()==null){
					String level = tmpRecord.getEventId().substring(0, tmpRecord.getEventId().indexOf("|"));
					if(level.equals("3")){
						ivUnread.setImageResource(R.drawable.red);
						break;
					}else if(level.equals("2")){
						ivUnread.setImageResource(R.drawable.yellow);
						break;
					}
				}
			}
			// Same scan for the unended icon, but it selects records with no confirm time.
			for(int i = 0 ; i < records.size();i++){
				EventRecord tmpRecord = records.get(i);
				if(tmpRecord.getConfirmTime()==null){
					String level = tmpRecord.getEventId().substring(0, tmpRecord.getEventId().indexOf("|"));
					if(level.equals("3")){
						ivUnend.setImageResource(R.drawable.red);
						break;
					}else if(level.equals("2")){
						ivUnend.setImageResource(R.drawable.yellow);
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Compares the server's version text with the installed versionName, ignoring case and
	 * surrounding spaces. Any difference, not only a newer version, offers the update. The dialog
	 * is skipped once the activity is finishing.
	 */
	public  void check_update(){
		new Thread(){
			@Override
			public void run() {
				try {
					final String apk =  IOUtils.toString(new URL("https://updates.example:8082/api/check_padapk").openStream()).trim(); 
					if(!apk.equalsIgnoreCase(getAppVersionName(getApplicationContext()).trim()))
					{
						if(MenuActivity3.this.isFinishing()) return;
						handler.post(new Runnable() {
							@Override
							public void run() {
								AlertDialog isExit = new AlertDialog.Builder(MenuActivity3.this).create();
								isExit.setTitle("系统提示");
								isExit.setMessage("发现新的版本"+apk+",您希望现在升级吗?");
								isExit.setButton("确定", listener2);
								isExit.setButton2("取消", listener2);
								isExit.show();
							}
						});
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
		}.start();
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 System.out.println("menuactivity onActivityResult");
		 System.out.println("requestCode="+requestCode);
		 try {
			 if (DeviceFragment.tvSelected!=null) {
				 DeviceFragment.tvSelected.setText("读取中");
					CMD cmd=new CMD();
					cmd.request.put("undeviceId",requestCode);
					cmd.url="requestVar";
					System.out.println("发送请求");
					TcpSocket.NewInstans().send(cmd, MenuActivity3.this, handler, new OnCmdRequestListener() {
						@Override
						public void onSuccess(CMD cmd) {
							// Only a response of type 0 updates the text and turns it yellow.
							// Other types leave "读取中" showing.
							if (cmd.type==0) {
								DeviceFragment.tvSelected.setText(cmd.response);
								DeviceFragment.tvSelected.setTextColor(getResources().getColor(R.color.tvYellow));
							}
						}
						@Override
						public void onFailed(Exception e) {
							Toast.makeText(MenuActivity3.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
			}
		} catch (Exception e) {
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	 
	
	/**
	 * Starts the camera SDK with the package name before the pager creates any CameraView pages.
	 */
	void setVideoView(){
		AVNetSDK.AV_Startup(getPackageName());
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		// ViewPager raises limits below 1 to 1, so adjacent pages are still kept alive.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));  
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {						
				// Keeps the camera name label in step with the page that is showing.
				tvcamera.setText(cameras.get(arg0).getName());
			}	
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {	
			}	
			@Override
			public void onPageScrollStateChanged(int arg0) {			
			}
		});
	}
	/**
	 * Creates a fresh CameraView per position from the saved camera list. Fragment state is
	 * dropped as pages leave, so pages are rebuilt on return.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
		
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);   
			System.out.println("初始化");
			// Loads cameras in the constructor, so the list exists before getCount or
			// onPageSelected read it. The "cameras" key is shared by all users, unlike the
			// per-user keys read in onCreate.
			cameras = new Gson().fromJson(getSharedPreferences("0", MODE_PRIVATE).getString("cameras", "[]"), new TypeToken<List<Camera>>(){}.getType());
			if(cameras.size()>0){
	    		tvcamera.setText(cameras.get(0).getName());
	    	}
		} 
		@Override  
		public Fragment getItem(int position) {
			System.out.println("getItem.position="+position);
			CameraView cameraView = new CameraView();
			cameraView.setCamera(cameras.get(position));
			return cameraView;
		}
		
		@Override
		public int getCount() {
			return cameras.size();
		}
	}
	
	/**
	 * Loads the first page of event records and shows one line per record in the message view:
	 * begin time as "yyyy-MM-dd HH:mm:ss", four spaces, the name, and CRLF.
	 */
	void setMsgView(){
		new Thread(){
			public void run() {
				try {
					CMD cmd=new CMD();
					cmd.url= "getEventRecord";
		    		cmd.request.put("page", 1);
		    		cmd.request.put("isEnd", 0);
		    		cmd.request.put("isRead", 1);
	    		    cmd = TcpSocket.NewInstans().send(cmd, MenuActivity3.this, handler);
	    		    // This local list shadows the static records field, so the alarm icons are not
	    		    // affected.
	    		    List<EventRecord> records = new Gson().fromJson(cmd.response, new TypeToken<List<EventRecord>>(){}.getType());
	    		    String txt="";
	    		    for(int i = 0 ; i < records.size()  ;i++){
	    		    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
	    		    	// beginTime is parsed as epoch milliseconds. A value that is not numeric
	    		    	// throws, and the catch leaves the view unchanged.
	    		    	txt+=format.format(new Date(Long.parseLong(records.get(i).getBeginTime())));
	    		    	txt+="    ";
	    		    	txt+=records.get(i).getName();
	    		    	txt+="\r\n";
	    		    }
	    		    final String tmptxt = txt;
	    		    System.out.println("接到的记录"+tmptxt);
	    		    handler.post(new Runnable() {
						@Override
						public void run() {
							((TextView)findViewById(R.id.msgView1314)).setText(tmptxt);
						}
					});
				} catch (Exception e) {
				}
			};
		}.start();
	}
	/**
	 * 获取当前应用程序的版本号
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Returns the installed versionName. It returns "" when the name is null or empty, or when
		// the lookup fails, after logging the exception.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
}
