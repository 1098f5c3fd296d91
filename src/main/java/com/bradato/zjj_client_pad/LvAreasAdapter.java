/*
 * Feeds a multiple-choice list from a static area list that is read through areas() on every call.
 * A subclass switches the source by overriding that one method, and each row shows the list's
 * current contents.
 */
package com.bradato.zjj_client_pad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.example.znjj_client.model.Area;

import java.util.List;

/**
 * MenuActivity3's areas as a list of names, checked where the area is armed.
 */
public class LvAreasAdapter extends BaseAdapter {

	List<Area> areas() {
		return MenuActivity3.areas;
	}

	@Override
	public int getCount() {
		return areas().size();
	}

	@Override
	public Object getItem(int position) {
		return areas().get(position);
	}

	@Override
	public long getItemId(int position) {
		return areas().get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only a missing one is inflated; text and check
		// state are set again either way.
		CheckedTextView v = (CheckedTextView) (convertView != null ? convertView : View.inflate(
				parent.getContext(), android.R.layout.simple_list_item_multiple_choice, null));
		v.setText(areas().get(position).getName());
		v.setChecked(areas().get(position).getIsDef().equals("0"));
		return v;
	}
}
