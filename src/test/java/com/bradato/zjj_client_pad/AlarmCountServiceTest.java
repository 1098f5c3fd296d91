/*
 * Robolectric tests of the alarm-count service reached after a login through the ServerLogin rule.
 * Setup waits for MenuActivity to request the service, then creates it by hand, and teardown stops
 * its polling thread. One test checks that the unread and unended counts reach the menu and a
 * notification. The other follows the back-key dialog's exit button into System.exit, trapped by a
 * security manager, then checks that the service stopped, the notification was cleared, the chosen
 * area was saved and the activity is finishing.
 */
package com.bradato.zjj_client_pad;

import static com.bradato.zjj_client_pad.ServerLogin.idleUntil;
import static com.bradato.zjj_client_pad.ServerLogin.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlarmCountServiceTest {
	@Rule
	public ServerLogin app = new ServerLogin();
	MenuActivity menu;
	NotificationManager nm;

	@Before
	public void start() throws Exception {
		menu = app.menu("admin", "123456");
		nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
		// MenuActivity starts the service once it has the alarms; Robolectric leaves creating it to us
		idleUntil(() -> shadowOf(menu).peekNextStartedService() != null);
		Intent service = shadowOf(menu).getNextStartedService();
		// The service is built from the very intent the menu sent, so it receives what the menu
		// put in it.
		assertEquals(AlarmCountService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(AlarmCountService.class, service).create();
	}

	@After
	public void stop() throws Exception {
		// the service's polling loop never ends (the app ends with System.exit): it ends with the test
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (Arrays.toString(t.getStackTrace()).contains("AlarmCountService$AlarmCount2"))
				t.stop();
	}

	@Test
	public void countsReachTheMenuAndARiseIsNotified() {
		idleUntil(() -> shadowOf(nm).size() > 0 && text(menu, R.id.tvUnendAlarm).length() > 0);
		// Two unread and one unended alarm, in the menu's text and again in the notification
		// below.
		assertEquals("2条 1条", text(menu, R.id.tvUnreadAlarm) + " " + text(menu, R.id.tvUnendAlarm));
		Notification n = shadowOf(nm).getNotification("alarmcount", R.string.app_name);
		assertEquals("新报警: 2条未读报警;1条未结束报警", shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
		assertEquals(MenuActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void exitFromTheBackKeyDialog() {
		idleUntil(() -> shadowOf(nm).size() > 0);
		((ViewPager) menu.findViewById(R.id.viewPager1)).setCurrentItem(1); // the scenes of the second area
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// An empty checkPermission allows installing the manager and everything else; only exit
		// throws, carrying the status so the test can assert it.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the queued click handling now, so the exit call happens inside this try.
			shadowOf(Looper.getMainLooper()).idle();
			fail("no System.exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally, so a failed assertion does not leave exits blocked for later
			// tests.
			System.setSecurityManager(null);
		}
		// After the exit attempt, the service has been stopped and its notification cancelled.
		assertEquals(AlarmCountService.class.getName(), shadowOf(menu).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, shadowOf(nm).size());
		assertEquals(2, menu.getSharedPreferences("0", Context.MODE_PRIVATE).getInt("areaid", 0));
		assertTrue(menu.isFinishing());
	}
}
