package com.bradato.zjj_client_pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals("客厅", MenuActivity.areas.get(0).getName());
		assertEquals(1, MenuActivity.areas.size());
		assertEquals(2, MenuActivity.devices.size());
		assertEquals(2, MenuActivity.cameras.size());
	}

	@Test
	public void remoteLoginAsksThePlatformWithTheCdkeyOfTheLastLocalLogin() throws Exception {
		app.menu("admin", "123456");
		SharedPreferences prefs = app.screen.getSharedPreferences("0", Context.MODE_PRIVATE);
		ServerLogin.idleUntil(() -> prefs.contains("cdkey"));
		assertEquals("HOME-0001", prefs.getString("cdkey", null));
		app.stop(); // unconnected again; the server's address in the settings is now stale
		app.server = new SmartHomeServer().start(0);
		DdnsPlatform platform = new DdnsPlatform(app.server).start(10097);
		try {
			Intent menu = app.remoteLogin("admin", "123456");
			MenuActivity screen = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
			assertEquals("外网连接", ((TextView) screen.findViewById(R.id.tvLogSytle)).getText().toString());
			assertEquals(3, MenuActivity.areas.size());
		} finally {
			platform.stop();
		}
	}

	@Test
	public void wrongPasswordIsRefused() {
		assertNull(app.login("admin", "guest123"));
		assertEquals("用户名或密码错误", ((TextView) app.screen.findViewById(R.id.tvState)).getText().toString());
	}
}
