/*
 * Tests the device tab and a device's web page. The list shows each device as a row of name, state
 * and value, and row reads that row by finding its name label and the sibling views beside it. The
 * page receives its value as a javascript: URL, and a command sent from the page updates the page,
 * the list and the server. Pausing and resuming the page tells the server it is gone and back. The
 * first menu is opened and closed first, so the later assertions show that a new menu's rows are
 * its own.
 */
package com.bradato.zjj_client_pad;

import static com.bradato.zjj_client_pad.ServerLogin.ask;
import static com.bradato.zjj_client_pad.ServerLogin.find;
import static com.bradato.zjj_client_pad.ServerLogin.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Rule
	public ServerLogin app = new ServerLogin();

	/** A device row's "name (state) value" ("" while not shown). */
	static String row(View root, String name) {
		// Returning "" while the row is missing lets the endsWith checks simply fail until the
		// list has loaded.
		if (find(root, name) == null)
			return "";
		View row = (View) find(root, name).getParent();
		return name + " " + ((TextView) row.findViewById(R.id.tvState)).getText() + " " + ((TextView) row.findViewById(R.id.textView2)).getText();
	}

	@Test
	public void deviceListThenAPageCommandAndItsPush() throws Exception {
		// a menu that showed the devices and closed: the next menu's rows are its own
		ActivityController<MenuActivity> closed = Robolectric.buildActivity(MenuActivity.class, app.login("admin", "123456")).setup();
		ServerLogin.tab(closed.get(), R.id.bt2, R.id.viewPager);
		// Waits on 卧室空调, on the second page, so every row has loaded before the menu is closed.
		idleUntil(() -> row(closed.get().getWindow().getDecorView(), "卧室空调").endsWith(") 关"));
		closed.pause().stop().destroy();
		MenuActivity menu = app.menu("admin", "123456");
		View root = menu.getWindow().getDecorView();
		menu.findViewById(R.id.bt2).performClick(); // pages 客厅 and, beside it, 卧室
		idleUntil(() -> row(root, "卧室空调").endsWith(") 关"));
		assertEquals("客厅主灯 (在线) 关", row(root, "客厅主灯"));
		assertEquals("客厅窗帘 (在线) 关闭", row(root, "客厅窗帘"));
		assertEquals("卧室台灯 (在线) 开", row(root, "卧室台灯"));
		assertEquals("卧室空调 (离线) 关", row(root, "卧室空调"));

		((View) find(root, "客厅主灯").getParent()).performClick();
		// The row starts DeviceWebviewActivity for a result; Robolectric only records the intent,
		// so the test builds the screen from it.
		Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
		ActivityController<DeviceWebviewActivity> shown = Robolectric.buildActivity(DeviceWebviewActivity.class, intent).setup();
		DeviceWebviewActivity page = shown.get();
		WebView web = page.findViewById(R.id.webView1);
		// Calling initWeb directly does what the page's script would, loading the device's current
		// value into the page.
		page.initWeb(); // the page's script calls java.initWeb() and java.send(…) (no JS runs here)
		idleUntil(() -> web.getUrl().startsWith("javascript:"));
		assertEquals("javascript:varJson={\"value\":\"关\"};initVar();", shadowOf(web).getLastLoadedUrl());
		// The command's result arrives as 开 in three places: the page's next URL, the list row and
		// the server's value read by ask.
		page.send(0, 1);
		assertEquals("命令已发送", ShadowToast.getTextOfLatestToast());
		idleUntil(() -> shadowOf(web).getLastLoadedUrl().contains("开") && row(root, "客厅主灯").endsWith(" 开"));
		assertEquals("javascript:varJson={\"value\":\"开\"};initVar();", shadowOf(web).getLastLoadedUrl());
		assertEquals("客厅主灯 (在线) 开", row(root, "客厅主灯"));
		assertEquals("开", ask("requestVar", "undeviceId", 1));

		// While paused, device 1 leaves the server's pages set; after resume the set holds exactly
		// device 1 again.
		shown.pause(); // left for a moment: the server is told the page is gone, and shown again
		idleUntil(() -> !app.server.pages.contains(1));
		shown.resume();
		idleUntil(() -> app.server.pages.contains(1));
		assertEquals(Set.of(1), app.server.pages);
	}
}
