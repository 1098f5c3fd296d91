/*
 * Taps the 回家 scene as guest and checks that the server set both of its devices. It also checks
 * that the device list, shown before and after the tap, displays the pushed value in the same row
 * view.
 */
package com.bradato.zjj_client_pad;

import static com.bradato.zjj_client_pad.ServerLogin.ask;
import static com.bradato.zjj_client_pad.ServerLogin.find;
import static com.bradato.zjj_client_pad.ServerLogin.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	@Rule
	public ServerLogin app = new ServerLogin();

	@Test
	public void sceneTapSetsItsDevicesAndThePushReachesTheDeviceList() throws Exception {
		MenuActivity menu = app.menu("guest", "guest123");
		View root = menu.getWindow().getDecorView();
		menu.findViewById(R.id.bt2).performClick();
		// Waits for the device rows to load; 关闭 is the text of one of them.
		idleUntil(() -> find(root, "关闭") != null);
		TextView light = ((View) find(root, "客厅主灯").getParent()).findViewById(R.id.textView2);
		assertEquals("关", light.getText().toString());

		menu.findViewById(R.id.bt1).performClick();
		idleUntil(() -> find(root, "回家") != null);
		GridView scenes = menu.findViewById(R.id.gvDetails);
		scenes.performItemClick(null, 0, 0); // 回家: light on, curtain open
		// light was taken before the scene ran, so its text changing shows the push updated the
		// existing row.
		idleUntil(() -> light.getText().toString().equals("开"));
		assertEquals("开", ask("requestVar", "undeviceId", 1));
		assertEquals("打开", ask("requestVar", "undeviceId", 2));
		menu.findViewById(R.id.bt2).performClick();
		idleUntil(() -> find(root, "打开") != null);
		// The same TextView after switching back shows the rows are reused rather than rebuilt.
		assertEquals(light, ((View) find(root, "客厅主灯").getParent()).findViewById(R.id.textView2));
		assertEquals("开", light.getText().toString());
	}
}
