/*
 * Shows scene shortcuts as one ViewPager page per area, from MenuActivity.areas; each page is a
 * grid of the scenes whose areaid matches that area. The pager opens on the page for
 * MenuActivity.areaid and mirrors the page's area name into the activity's title view. After page
 * selection and on start, getAreaState is requested to switch the ivsf icon and set
 * MenuActivity.intSheFang. Scene images come from external storage, are scaled to the ic_cgq size,
 * and are cached by scene id in a static map. A tapped scene is sent through TcpSocket.JMEvent.
 * MenuActivity.areaidchange coordinates returns: onStop sets it to -1, and the next onStart or
 * page selection then snaps back to index.
 */
package com.bradato.zjj_client_pad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.znjj_client.model.Area;
import com.example.znjj_client.model.CMD;
import com.example.znjj_client.model.Scene;
import com.example.znjj_client.utils.OnCmdRequestListener;
import com.example.znjj_client.utils.TcpSocket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Scence extends Fragment {

	ViewPager viewPage;
	List<Area> listAreas;
	List<Scene> listScenes;
	List<View> listScenesView;
	/**
	 * Area id to open on; copied from MenuActivity.areaid in onCreate and updated when pages
	 * change.
	 */
	int select_area=1;
	/**
	 * Pager position of select_area, found in onCreateView.
	 */
	int index = 0;
	String strAreaInfo;
	String strScenceInfo;
	static int tmpint = 0;
	
	String userName;
	/**
	 * Static, so it survives fragment recreation; only a scene's own image is stored, never the
	 * fallback icon.
	 */
	static HashMap<Integer,Object> hmbitmap;//存放已加载到内存中的图片
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("scence.onCreate");
		super.onCreate(savedInstanceState);
		select_area = MenuActivity.areaid;
		// Created once per process and then shared by every Scence instance.
		if(hmbitmap == null){
			hmbitmap = new HashMap<Integer, Object>();
		}
		System.out.println("scence.oncreate.hmbitmap.size()="+hmbitmap.size());
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			System.out.println("onCreateView");
			// These lists are read from MenuActivity's static fields; this fragment does not fill
			// them.
			listScenes = MenuActivity.scenes;
			listAreas =  MenuActivity.areas;
			listScenesView = new ArrayList<View>();
			
			View view = inflater.inflate(R.layout.menudetails, null);
			viewPage = (ViewPager) view.findViewById(R.id.viewPager1);
			
			System.out.println("listAreas.size()="+listAreas.size());
			// One page per area, in list order, so a pager position equals an index into
			// listAreas.
			for (int i = 0; i < listAreas.size(); i++) {
				View v = inflater.inflate(R.layout.gridviewpage, null);
				GridView grid = (GridView) v.findViewById(R.id.gvDetails);
				setScene(grid, listAreas.get(i).getId());
				listScenesView.add(v);
			}

			// Looks up the position of select_area. For area ids [3, 5, 7] and select_area 5,
			// index becomes 1. With no match, index keeps its earlier value.
			if (listAreas.size() > 0) {
				for (int i = 0; i < listAreas.size(); i++) {
					if (listAreas.get(i).getId() == select_area) {
						index = i;
						break;
					}
				}
				// The title view belongs to the activity's layout, not this fragment's view.
				TextView txtAreaName = (TextView) getActivity().findViewById(R.id.area);
				txtAreaName.setText(listAreas.get(index).getName());
			}

			viewPage.setAdapter(new ViewPage_Adapter());
			// The listener is attached after this call, so this initial jump does not run
			// onPageSelected.
			viewPage.setCurrentItem(index);
			System.out.println("page页已设置");
			viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}

					@Override
					public void onPageScrolled(int arg0, float arg1,
							int arg2) {
						
					}

					@Override
					public void onPageSelected(int arg0) {
					
						TextView txtAreaName = (TextView) getActivity().findViewById(R.id.area);
						txtAreaName.setText(listAreas.get(arg0).getName());
						System.out.println("secnce.MenuActivity.areaidchange=" + MenuActivity.areaidchange + "onPageSelected执行");
						// After onStop, a selection is sent back to the remembered page.
						// setCurrent first sets the flag to 100, so the callback it triggers takes
						// the else branch and records that page's area.
						if(MenuActivity.areaidchange==-1){
							setCurrent();
						}
						else{
							MenuActivity.areaid=listAreas.get(arg0).getId();
							select_area=listAreas.get(arg0).getId();
						}
						// Queries MenuActivity.areaid, which the -1 branch above leaves unchanged.
						setAreaState();
						
					}
				});
			
			return view;	
	}
	
	/**
	 * The flag is set before setCurrentItem so the nested onPageSelected records the area instead
	 * of calling back here.
	 */
	void setCurrent(){
		((TextView) getActivity().findViewById(R.id.area)).setText(listAreas
				.get(index).getName());
		MenuActivity.areaidchange=100;
		viewPage.setCurrentItem(index);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		System.out.println("Scence.onStart");
		// The size check keeps setCurrent from calling listAreas.get(index) on an empty list.
		if(MenuActivity.areaidchange==-1&&listAreas.size()>0){
			setCurrent();
		}
		setAreaState();
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		// Marks that the fragment left the screen, so the next start or page selection restores
		// index.
		MenuActivity.areaidchange = -1;
		System.out.println("scence.onstop");
		super.onStop();
	}
	
	void setAreaState(){
		final CMD cmd = new CMD();
		cmd.request.put("id", MenuActivity.areaid);
		cmd.url="getAreaState";
		TcpSocket.NewInstans().send(cmd, getActivity().getApplicationContext(), MenuActivity.handler,
				new OnCmdRequestListener() {
					@Override
					public void onSuccess(CMD cmd) {
						// A reply of "0" selects the sf drawable and intSheFang 0. Any other reply
						// selects unsf and 1.
						if(cmd.response.equals("0"))
						{
							getActivity().findViewById(R.id.ivsf)
							.setBackgroundResource(R.drawable.sf);
							MenuActivity.intSheFang = 0;
						}
						else
						{
							getActivity().findViewById(R.id.ivsf)
							.setBackgroundResource(R.drawable.unsf);
							MenuActivity.intSheFang = 1;
						}
					}

					@Override
					public void onFailed(Exception e) {
						
					}
				});
	}
	
	// 设置场景的GridView
		private void setScene(GridView gv, final int selectareaid) {

			// Each item maps imageView1 and textView1 to R.id.img and R.id.txt in the adapter
			// below.
			List<HashMap<String, Object>> listGvItems = new ArrayList<HashMap<String, Object>>();
			// The bundled icon's size is the target size for every scene image, so all grid tiles
			// match.
			BitmapDrawable bitmapDraw=(BitmapDrawable)getResources().getDrawable(R.drawable.ic_cgq);
			final int width=bitmapDraw.getIntrinsicWidth();
			final int height=bitmapDraw.getIntrinsicHeight();
			for (Scene s : listScenes) {
				// areaid is stored as text; a non-numeric value makes parseInt throw.
				if (selectareaid == Integer.parseInt(s.getAreaid())) {
					HashMap<String, Object> hashItems = new HashMap<String, Object>();
					if(hmbitmap.get(s.getId())==null){
						Bitmap bitmap;
						try {
								bitmap = BitmapFactory
									.decodeFile(Environment
											.getExternalStorageDirectory()
											+ "/znjj/scene/" + s.getImg());
								// decodeFile yields null for a missing or unreadable file, and
								// scaling null throws, which falls into the launcher-icon
								// fallback; only a scene's own image is kept.
								bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);					
								hmbitmap.put(s.getId(),bitmap);
						} catch (Exception e) {
							// The fallback is not cached, so it is decoded again each time this
							// page is built.
							bitmap = BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_launcher);
							bitmap = Bitmap.createScaledBitmap(bitmap,width, height, true);
						}
						hashItems.put("imageView1",  bitmap);
						hashItems.put("textView1", s.getName());
					}else{
						System.out.println("从hashmap中取");
						hashItems.put("imageView1",  hmbitmap.get(s.getId()));
						hashItems.put("textView1", s.getName());
					}
					
					System.out.println("setscence.hmbitmap.size()="+hmbitmap.size());
					listGvItems.add(hashItems);
				}
			}

			SimpleAdapter adapter = new SimpleAdapter(
					getActivity().getApplicationContext(), listGvItems,
					R.layout.gridviewitem, new String[] { "imageView1",
							"textView1" }, new int[] { R.id.img, R.id.txt });

			// SimpleAdapter cannot bind a Bitmap by itself. Returning false for the text column
			// lets its default binding fill the TextView.
			adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

				@Override
				public boolean setViewValue(View arg0, Object arg1,
						String arg2) {

					boolean isOk = false;
					if ((arg0 instanceof ImageView) && (arg1 instanceof Bitmap)) {
						ImageView iv = (ImageView) arg0;
						iv.setImageBitmap((Bitmap) arg1);
						isOk = true;
					}
					return isOk;
				}
			});

			gv.setAdapter(adapter);

			// 场景点击事件
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Finds the tapped scene by counting scenes of this area in the same order
					// setScene added them. If the area holds ids 12, 15 and 20, position 1 gives
					// 15. With no match, sceneid stays -1.
					int sceneid = -1;
					int i = 0;
					for (Scene s : listScenes) {
						if (Integer.parseInt(s.getAreaid()) == selectareaid) {
							System.out.println("场景被点级");
							if (i == arg2) {
								sceneid = s.getId();
								System.out.println("sceneid = " + sceneid);
								break;
							}
							i++;
						}
					}
					// A new Handler is created for each tap and is tied to the main thread, where
					// this listener runs.
					TcpSocket.NewInstans().JMEvent(3, 0, sceneid, getActivity(), new Handler());
				}
			});
		}

	/**
	 * ViewPage适配器
	 * **/
	class ViewPage_Adapter extends PagerAdapter {

		public ViewPage_Adapter() {
		}

		@Override
		public int getCount() {
			// One page per area, built once in onCreateView.
			return listScenesView.size();
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the test.
			return arg0 == arg1;
		}

		/**
		 * 销毁page
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView(listScenesView.get(position));
		}

		/**
		 * 创建page
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Pages are prebuilt and reused; creating one only attaches its view, and destroying
			// it only detaches that view.
			container.addView(listScenesView.get(position));
			return listScenesView.get(position);
		}

	}
	
}
