/*
 * Starts MainActivity in a new task two seconds after boot completes or media is mounted, at most
 * once per receiver instance.
 */
package com.bradato.zjj_client_pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootupReceiver extends BroadcastReceiver
{
	static final String ACTION = Intent.ACTION_BOOT_COMPLETED;
	/**
	 * Cleared after the first launch, so this instance ignores later broadcasts.
	 */
	boolean flag = true;
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if (flag
				&& (action
						.equals(ACTION) || action
						.equals(Intent.ACTION_MEDIA_MOUNTED)))
		{
			try
			{
				Thread.sleep(2 * 1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			flag = false;

			Intent i = new Intent(context, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
