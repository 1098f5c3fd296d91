/*
 * Shows the about layout in the custom dialog theme, and a touch outside the box closes it.
 */
package com.bradato.zjj_client_pad;

import android.app.Dialog;
import android.content.Context;

/**
 * The about box opened from AboutActivity.
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
		setContentView(R.layout.about);
		setCanceledOnTouchOutside(true);
	}
}
