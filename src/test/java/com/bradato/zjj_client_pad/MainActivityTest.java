/*
 * Tests the login screen. A local login opens the menu with the user's areas, devices and cameras.
 * A remote login goes through a DDNS platform using the cdkey saved by an earlier local login. The
 * idle countdown releases the wake lock and a touch takes it again. A wrong password keeps the
 * screen and shows an error.
 */
package com.bradato.zjj_client_pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.znjj_client.utils.ScreenCount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import standin.DdnsPlatform;
import standin.SmartHomeServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public ServerLogin app = new ServerLogin();

	@Test
	public void loginOpensMenuWithTheUsersLists() {
		Intent menu = app.login("guest", "guest123");
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("guest", menu.getStringExtra("name"));
		MenuActivity screen = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
		assertEquals("guest", ((TextView) screen.findViewById(R.id.tvAdmin)).getText().toString());
		// areas, devices and cameras are static lists on MenuActivity, filled for the logged-in
		// user; guest has one area.
		assertEquals("客厅", MenuActivity.areas.get(0).getName());
		assertEquals(1, MenuActivity.areas.size());
		assertEquals(2, MenuActivity.devices.size());
		assertEquals(2, MenuActivity.cameras.size());
	}

	@Test
	public void remoteLoginAsksThePlatformWithTheCdkeyOfTheLastLocalLogin() throws Exception {
		app.menu("admin", "123456");
		SharedPreferences prefs = app.screen.getSharedPreferences("0", Context.MODE_PRIVATE);
		// The cdkey is saved after the local login without blocking, so the test waits for it.
		ServerLogin.idleUntil(() -> prefs.contains("cdkey"));
		assertEquals("HOME-0001", prefs.getString("cdkey", null));
		// After this only the platform can lead to the new server; the rule's after step stops
		// app.server, which by then is the new one.
		app.stop(); // unconnected again; the server's address in the settings is now stale
		app.server = new SmartHomeServer().start(0);
		// The platform is handed the new server and listens on the fixed port 10097, since the
		// remote login enters only the platform's address.
		DdnsPlatform platform = new DdnsPlatform(app.server).start(10097);
		try {
			Intent menu = app.remoteLogin("admin", "123456");
			MenuActivity screen = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
			assertEquals("外网连接", ((TextView) screen.findViewById(R.id.tvLogSytle)).getText().toString());
			// admin's three areas, against guest's one above, show the data came from the server
			// behind the platform.
			assertEquals(3, MenuActivity.areas.size());
		} finally {
			platform.stop();
		}
	}

	@Test
	public void idleCountdownLetsTheScreenGoOffAndATouchKeepsItOn() {
		// screenCount is static, so any countdown left by an earlier test is dropped and the count
		// reset before a new one starts.
		MainActivity.screenCount = null; // as at the app's start (an earlier screen of these tests started one)
		ScreenCount.count = ScreenCount.max;
		MainActivity screen = Robolectric.setupActivity(MainActivity.class);
		final PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// With the count at 2, the countdown ends within about two seconds instead of the whole
		// period.
		ScreenCount.count = 2; // the countdown's last seconds
		ServerLogin.idleUntil(() -> !lock.isHeld());
		assertFalse(lock.isHeld());
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void wrongPasswordIsRefused() {
		// login returns null when no activity was started.
		assertNull(app.login("admin", "guest123"));
		assertEquals("用户名或密码错误", ((TextView) app.screen.findViewById(R.id.tvState)).getText().toString());
	}
}
