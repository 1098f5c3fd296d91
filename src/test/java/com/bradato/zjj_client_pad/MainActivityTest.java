package com.bradato.zjj_client_pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ServerLogin app;

	@Before
	public void start() throws Exception {
		app = new ServerLogin();
	}

	@After
	public void stop() throws Exception {
		app.stop();
	}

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
	public void wrongPasswordIsRefused() {
		assertNull(app.login("admin", "guest123"));
		assertEquals("用户名或密码错误", ((TextView) app.screen.findViewById(R.id.tvState)).getText().toString());
	}
}
