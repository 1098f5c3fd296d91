/*
 * Shows one ViewPager page per area; each page lists device classes and, under each class, a row
 * for every device of that area. Each row shows an image from external storage, the device name,
 * an online state and a value, with the last two fetched over TcpSocket, and a click opens
 * DeviceWebviewActivity. The selected area is shared with MenuActivity through areaid and
 * areaidchange. Rows are cached statically by device id so updateVar(id) can refresh a row's
 * value. Images are cached in hmdeviceimg. menuViews tracks class blocks so onDestroy can detach
 * cached rows for reuse.
 */
package com.bradato.zjj_client_pad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.znjj_client.model.Area;
import com.example.znjj_client.model.CMD;
import com.example.znjj_client.model.Undevice;
import com.example.znjj_client.utils.OnCmdRequestListener;
import com.example.znjj_client.utils.TcpSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceFragment extends Fragment{
	private List<Area> areas;
	/**
	 * Shared by every fragment instance and looked up by device id with a linear search.
	 * getMenuView swaps out an entry instead of adding a second one for the same device.
	 */
	private static List<DeviceListView> deviceListViews = new ArrayList<DeviceFragment.DeviceListView>();
	/**
	 * Keyed by device id; a value is null when the image file was not found.
	 */
	static HashMap<Integer, Object> hmdeviceimg;
	/**
	 * Holds class blocks built since the last onDestroy, which empties each block's row container.
	 */
	private static List<View> menuViews;
	private View view;
	ViewPager pager;
	/**
	 * select_area is the id of the shown area and index is its position in areas; select_area
	 * stays 1 only when there are no areas.
	 */
	int select_area=1;
	int index=0;
	static TextView tvSelected;
	/**
	 * Created in onCreateView and passed to every row request. It is static because the static row
	 * builders use it.
	 */
	private static Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created only once, so images loaded by one fragment instance are reused by later ones.
		if(hmdeviceimg==null)
			hmdeviceimg=new HashMap<Integer, Object>();
	}
	public void onStart() {

		System.out.println("onStart()");
		// areaidchange is -1 after onStop, which means returning to this screen; the pager is then
		// moved back to the remembered area before the state query runs (with no areas, no page).
		if(MenuActivity.areaidchange==-1&&areas.size()>0)
		{
			setCurrent();
		}
		setAreaState();
		
		super.onStart();
	}
	/**
	 * Sends getAreaState for MenuActivity.areaid. A response of "0" shows the sf icon and sets
	 * intSheFang to 0; any other response shows unsf and sets it to 1. On failure the icon and
	 * flag keep their old values.
	 */
	void setAreaState()
	{
		//查询区域的状态(布防或者撤防)
		CMD cmd =new CMD();
		cmd.request.put("id", MenuActivity.areaid);
		cmd.url = "getAreaState";
		TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(),MenuActivity.handler,new OnCmdRequestListener() {
			@Override
			public void onSuccess(final CMD cmd) {
				if(cmd.response.equals("0"))
				{
					getActivity().findViewById(R.id.ivsf).setBackgroundResource(R.drawable.sf);
					MenuActivity.intSheFang=0;
				}else
				{
					getActivity().findViewById(R.id.ivsf).setBackgroundResource(R.drawable.unsf);
					MenuActivity.intSheFang=1;
				}
			}
			@Override
			public void onFailed(Exception e) {
				
			}
		});

	}
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		System.out.println("onActivityCreated");

	}
	
	public void onStop() {
		System.out.println("onStop()");
		// Marks the screen as left. On return, onStart restores the remembered page, and
		// onPageSelected restores it instead of taking a new area.
		MenuActivity.areaidchange=-1;

		super.onStop();
	}
	/**
	 * Puts back the area at index. areaidchange is set to 100 before setCurrentItem, so any
	 * onPageSelected this triggers takes the normal branch rather than calling setCurrent again.
	 */
	void setCurrent()
	{
		((TextView) getActivity().findViewById(R.id.area)).setText(areas.get(index).getName());
		MenuActivity.areaidchange=100;
		System.out.println("index="+index);
		pager.setCurrentItem(index);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("DeviceFragment.onCreateView");
		//共享给设备视图请求使用的handler
		handler = new Handler();
		// Keeps a reference to MenuActivity's list, so the adapter's page count reads that same
		// list.
		areas=MenuActivity.areas;
		view=inflater.inflate(R.layout.device_pager, null);
		if(MenuActivity.areas.size()>0)
			select_area=MenuActivity.areaid;
		pager =(ViewPager) view.findViewById(R.id.viewPager);
		if(MenuActivity.areas.size()>0)
		{
			select_area=MenuActivity.areaid;
			System.out.println("dev.select_area"+select_area);
			// Finds the position of areaid. For example, ids [3,5,8] with areaid 5 give index 1.
			// With no match, index keeps its earlier value (0 in a new fragment).
			for(int i=0;i<MenuActivity.areas.size();i++){
				if(MenuActivity.areas.get(i).getId()==select_area){
					index=i;
					break;
				}
			}
			System.out.println("onCreateView.index="+index);
			((TextView)getActivity().findViewById(R.id.area)).setText(MenuActivity.areas.get(index).getName());
		}

		pager.setAdapter(new PagerAdapter() {
			
			@Override
			public int getCount() {
				return areas.size();
			}
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page is built fresh from its area. The page view is also the key object,
				// which is why isViewFromObject compares identity and destroyItem removes it.
				View page = new SingerView().setArea(areas.get(position)).onCreateView(getActivity());
				container.addView(page);
				return page;
			}
		});
		// Called before the listener is registered, so this first selection runs none of the
		// listener's code.
		pager.setCurrentItem(index);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				System.out.println("onPageSelected");
				((TextView)getActivity().findViewById(R.id.area)).setText(areas.get(position).getName());
				// On a normal page change, stores the new area id globally and recomputes index.
				// Right after onStop (-1), setCurrent moves back to the remembered page instead.
				if(MenuActivity.areaidchange!=-1)
				{
					MenuActivity.areaid=areas.get(position).getId();
					select_area=areas.get(position).getId();
					for(int i=0;i<areas.size();i++){
						if(areas.get(i).getId()==select_area){
							index=i;
							break;
						}
					}
				}else
				{
					setCurrent();
				}
				setAreaState();//改变窗显图片显示
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		return view;
	}
	/**
	 * Builds the block for one class name. Every class with that name is checked, so classes
	 * sharing a name collect into one block. A device joins when both its class id and area id,
	 * stored as strings and read with parseInt, match; a non-numeric value throws
	 * NumberFormatException. A block with no devices is hidden.
	 */
	public static View getMenuView(String className,Area area , final Activity activity)
	{
		View v = View.inflate(activity, R.layout.device_menu_list, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 1dp bottom margin separates consecutive blocks.
		layoutParams.setMargins(0, 0, 0, MyView.dip2px(activity, 1));
		v.setLayoutParams(layoutParams);
		TextView textView = (TextView) v.findViewById(R.id.textView1);
		textView.setText(className);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.ly);
		int count=0;
		for(int i=0;i<MenuActivity.classes.size();i++)
		{
			if(MenuActivity.classes.get(i).getName().equals(className))
			{
				for(int j=0;j<MenuActivity.devices.size();j++)
				{
					if(Integer.parseInt(MenuActivity.devices.get(j).getClasz())==MenuActivity.classes.get(i).getId()
							&&Integer.parseInt(MenuActivity.devices.get(j).getAreaid())==area.getId() )
							{
						DeviceListView deviceListView = findDeviceListViewByUndeviceId(MenuActivity.devices.get(j).getId());
						//复用缓存的视图，已挂在父布局上则重新创建
						if (deviceListView ==null) {
							deviceListView = new DeviceListView(MenuActivity.devices.get(j), activity);
							deviceListViews.add(deviceListView);
						}else {
							// A view can have only one parent, so a cached row already attached to
							// another layout cannot be added here; a new row replaces it in the
							// shared cache and the old one stays with its current parent. A row
							// of another (closed) activity is replaced too, so its clicks reach
							// this one.
							if (deviceListView.getView().getParent()!=null||deviceListView.activity!=activity) {
								// A view can have only one parent, so a cached row still attached
								// elsewhere, or built for another activity, is replaced in the
								// cache. The old view stays with its parent.
								deviceListViews.remove(deviceListView);
								deviceListView = new DeviceListView(MenuActivity.devices.get(j), activity);
								deviceListViews.add(deviceListView);
							}
							
						}
						
						layout.addView(deviceListView.getView());
						count++;
						
							}
				}
			}
		}
		//为了去除未配置的
		if(count==0) v.setVisibility(View.GONE);
		if(menuViews == null) menuViews = new ArrayList<View>();
		menuViews.add(v);
		return v;
	}

	 /**
	  * Builds a 70dp device row. It starts two requests: getDeviceOnlineState, sent without alert
	  * and shown in parentheses, and requestVar, whose value is shown in yellow.
	  */
	 public static View getDeviceView(final Activity activity,final Undevice undevice) {
		 View v = View.inflate(activity, R.layout.device_list, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyView.dip2px(activity, 70));
			v.setLayoutParams(layoutParams);
			RelativeLayout rl= (RelativeLayout) v.findViewById(R.id.rl);
			Drawable tmpimg;
			// Images are loaded from external storage once per device id and reused; a missing
			// file yields a null drawable, which reads as not loaded, so the file is looked for
			// again the next time the row is built.
			if(hmdeviceimg.get(undevice.getId())==null)
			{
				// For example, des "a" and number "1" give <external storage>/znjj/a/1.png.
				tmpimg =Drawable.createFromPath(Environment.getExternalStorageDirectory() + "/znjj/"+undevice.getDes()+"/"+undevice.getNumber()+".png");
				hmdeviceimg.put(undevice.getId(), tmpimg);
				rl.setBackgroundDrawable(tmpimg);
			}else
			{
				System.out.println("devi从hashmap中取");
				tmpimg=(Drawable) hmdeviceimg.get(undevice.getId());
				rl.setBackgroundDrawable(tmpimg);
			}
			TextView t1 = (TextView) v.findViewById(R.id.textView1);
			t1.setText(undevice.getName());
			
			final TextView tvState =(TextView) v.findViewById(R.id.tvState);
			final TextView textView2 = (TextView) v.findViewById(R.id.textView2);
			
			CMD cmd1 = new CMD();
			cmd1.url = "getDeviceOnlineState";
			cmd1.request.put("undeviceId",undevice.getId());
			TcpSocket.NewInstans().send_no_alert(cmd1,activity,handler,new OnCmdRequestListener() {
				@Override
				public void onSuccess(CMD cmd) {
					tvState.setText("("+cmd.response+")");
				}
				@Override
				public void onFailed(Exception e) {
					Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
			CMD cmd = new CMD();
			cmd.request.put("undeviceId",undevice.getId());
			cmd.url = "requestVar";
			TcpSocket.NewInstans().send(cmd ,activity,handler,new OnCmdRequestListener() {
				@Override
				public void onSuccess(CMD cmd) {
					// Responses of any other type leave the value text as it is.
					if(cmd.type == 0){
						textView2.setText(cmd.response);
						textView2.setTextColor(activity.getResources().getColor(R.color.tvYellow));
					}
				}
				@Override
				public void onFailed(Exception e) {
					Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Static, so it holds the value view of the last clicked row, overwritten by
					// each click.
					tvSelected= (TextView) v.findViewById(R.id.textView2);
					Intent subIntent = new Intent(activity.getApplicationContext(), DeviceWebviewActivity.class);
					// The device id goes both into the extra and into the request code.
					subIntent.putExtra("select_device", undevice.getId());
					activity.startActivityForResult(subIntent, undevice.getId() );
				}
			});
			return v;
		}
	 /**
	  * Builds one area page with one block per distinct class name, in order of first appearance.
	  * classNameMap skips names already added, since getMenuView already gathers every class with
	  * that name.
	  */
	 public static class SingerView
		{
			
			Area area;
			
			public SingerView setArea(Area area) {
				this.area = area;
				return this;
			}
			public View onCreateView(Activity activity) {
				View view = View.inflate(activity, R.layout.device_view, null);
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.menu_list);
				Map<String, String> classNameMap = new HashMap<String, String>();
				for(int i=0;i<MenuActivity.classes.size();i++)
				{
					
						if(classNameMap.get(MenuActivity.classes.get(i).getName())==null)
						{
							linearLayout.addView(getMenuView(MenuActivity.classes.get(i).getName(),area,activity));
							classNameMap.put(MenuActivity.classes.get(i).getName(),MenuActivity.classes.get(i).getName());
						}
				}
				return view;
			}
		}
	
	 /**
	  * Returns the first cached row for the id, or null if none.
	  */
	 static DeviceListView findDeviceListViewByUndeviceId(int undeviceId) {
		 for(int i = 0; i < deviceListViews.size(); i++) {
			 if(deviceListViews.get(i).undevice.getId() == undeviceId) {
				 return deviceListViews.get(i);
			 }
		 }
		 return null;
	 }
	 
	 /**
	  * Refreshes the value of a row that is cached. A non-numeric id or any other exception is
	  * swallowed, and an id without a row does nothing.
	  */
	 public static void updateVar (String id) {
		 try {
			 int undeviceId = Integer.parseInt(id);
			 DeviceListView deviceListView = findDeviceListViewByUndeviceId(undeviceId);
			 if(deviceListView!=null) {
				 deviceListView.updateVar();
			 }
		 }catch (Exception e) {
			 
		}
	 }
	/**
	 * Binds a device to the activity whose handler and resources its requests use.
	 */
	static class DeviceListView {
		View view;
		Undevice undevice;
		Activity activity;
		TextView textView;
		public DeviceListView (Undevice undevice, Activity activity) {
			this.undevice = undevice;
			this.activity = activity;
		}

		public View getView() {
			// The view is built on the first call only, and the value TextView is captured at the
			// same time.
			if(view == null) {
				view = getDeviceView(activity, undevice);
				textView = (TextView) view.findViewById(R.id.textView2);
			}
			return view;
		}
		
		/**
		 * Sends requestVar again and writes a type-0 response into this row's value text in
		 * yellow.
		 */
		public void updateVar() {
			CMD cmd = new CMD();
			cmd.request.put("undeviceId",undevice.getId());
			cmd.url = "requestVar";
			TcpSocket.NewInstans().send(cmd ,activity,handler,new OnCmdRequestListener() {
				@Override
				public void onSuccess(CMD cmd) {
					if(cmd.type == 0){
						textView.setText(cmd.response);
						textView.setTextColor(activity.getResources().getColor(R.color.tvYellow));
					}
				}
				@Override
				public void onFailed(Exception e) {
					Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onDestroy() {
		// Detaching rows leaves cached views without a parent, so a later fragment's getMenuView
		// can reuse them rather than replace them.
		if(menuViews != null){
			for(int i=0;i<menuViews.size();i++){
				((LinearLayout) menuViews.get(i).findViewById(R.id.ly)).removeAllViews();
			}
		}
		menuViews = null;
		super.onDestroy();
	}
}
