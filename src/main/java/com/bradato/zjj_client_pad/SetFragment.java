/*
 * Binds two check boxes to the boolean preferences isAutoLog and isSave, writing each change at
 * once, and wires three buttons to start their screens. onResume reloads both boxes from
 * preferences each time the tab shows.
 */
package com.bradato.zjj_client_pad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The settings tab: the login options (the same preferences as AboutActivity) and buttons that
 * open the password, mp3 upload and about screens.
 */
public class SetFragment extends Fragment {
	CheckBox chAutoLogIn;
	CheckBox chSaveUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.set, null);
		// option installs the listener before onResume sets the box. setChecked then fires it and
		// writes back the value just read, so preferences stay unchanged.
		chAutoLogIn = option(view, R.id.chAutoLogIn, "isAutoLog");
		chSaveUser = option(view, R.id.chSaveUser, "isSave");
		open(view, R.id.btnPwd, PwdChangeActibity.class);
		open(view, R.id.btnupload, Mp3UploadActivity.class);
		open(view, R.id.btnAbout, AboutActivity.class);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// AboutActivity may have changed them meanwhile
		chAutoLogIn.setChecked(prefs().getBoolean("isAutoLog", false));
		chSaveUser.setChecked(prefs().getBoolean("isSave", false));
	}

	/**
	 * Goes through the hosting activity, so it works only while the fragment is attached, as it is
	 * in the listeners and in onResume.
	 */
	SharedPreferences prefs() {
		return getActivity().getSharedPreferences("0", Context.MODE_PRIVATE);
	}

	CheckBox option(View view, int id, final String key) {
		CheckBox box = (CheckBox) view.findViewById(id);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// commit writes synchronously, so the value is stored before the next screen reads
				// it.
				prefs().edit().putBoolean(key, isChecked).commit();
			}
		});
		return box;
	}

	void open(View view, int id, final Class<?> screen) {
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), screen));
			}
		});
	}
}
