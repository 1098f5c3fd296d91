/*
 * Shows a settings screen with two checkbox rows backed by the private preferences file "0". On
 * creation each row's image is set from its stored boolean, and each tap flips that boolean,
 * commits it and swaps the image to match. A third row opens an AboutDialog, and the back button
 * finishes the activity.
 */
package com.bradato.zjj_client_pad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AboutActivity extends Activity {
	ImageView ivAutoLog;
	ImageView ivSaveUser;
	Button btnback;
	RelativeLayout rlAutoLog;
	RelativeLayout rlSaveUser;
	RelativeLayout rlAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about2);
		ivAutoLog = (ImageView) findViewById(R.id.ivright);
		ivSaveUser = (ImageView) findViewById(R.id.ivsaveright);
		btnback=(Button)findViewById(R.id.back);
		rlAutoLog = (RelativeLayout) findViewById(R.id.rlUnitTop);
		rlSaveUser = (RelativeLayout) findViewById(R.id.rlUnitBottom);
		rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
		// Both keys default to false when absent, so a fresh install shows both rows unchecked
		// with the chunsel image.
		SharedPreferences sp = getSharedPreferences("0", Activity.MODE_PRIVATE);
		boolean isAuto = sp.getBoolean("isAutoLog", false);
		if (isAuto) {
			ivAutoLog.setImageResource(R.drawable.checksel);
		} else {
			ivAutoLog.setImageResource(R.drawable.chunsel);

		}

		boolean isSave = sp.getBoolean("isSave", false);
		if (isSave) {
			ivSaveUser.setImageResource(R.drawable.checksel);
		} else {
			ivSaveUser.setImageResource(R.drawable.chunsel);
		}
		// The toggle reads the stored value again rather than a field, so image and preference
		// stay in step. Stored false shows checksel and writes true; stored true shows chunsel and
		// writes false. commit() writes synchronously before the click handler returns.
		rlAutoLog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!getSharedPreferences("0",
						Activity.MODE_PRIVATE).getBoolean("isAutoLog", false)) {
					ivAutoLog.setImageResource(R.drawable.checksel);
					getSharedPreferences("0",
							Activity.MODE_PRIVATE).edit()
							.putBoolean("isAutoLog", true).commit();
				} else {
					ivAutoLog.setImageResource(R.drawable.chunsel);
					getSharedPreferences("0",
							Activity.MODE_PRIVATE).edit()
							.putBoolean("isAutoLog", false).commit();
				}

			}
		});

		// Same read-flip-commit toggle as rlAutoLog, applied to the isSave key and the ivSaveUser
		// image.
		rlSaveUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!getSharedPreferences("0",
						Activity.MODE_PRIVATE).getBoolean("isSave", false)) {
					ivSaveUser.setImageResource(R.drawable.checksel);
					getSharedPreferences("0",
							Activity.MODE_PRIVATE).edit()
							.putBoolean("isSave", true).commit();
				} else {
					ivSaveUser.setImageResource(R.drawable.chunsel);
					getSharedPreferences("0",
							Activity.MODE_PRIVATE).edit()
							.putBoolean("isSave", false).commit();
				}
			}
		});
		rlAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AboutDialog(AboutActivity.this).show();
			}
		});
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only closes this screen; each toggle has already committed its preference, so
				// nothing is saved here.
				finish();
			}
		});
	}
}
