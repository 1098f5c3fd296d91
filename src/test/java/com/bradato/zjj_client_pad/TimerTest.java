/*
 * Test of the menu's timer page against the server's timer list. After login, clicking bt4 fills
 * the center pane with one row per timer. Switching a timer off rebuilds the rows and changes its
 * state on the server, and the add screen refuses an empty name before storing a new timer on the
 * server. text reads a TextView inside a row, and alert reads the message view of the latest
 * dialog.
 */
package com.bradato.zjj_client_pad;

import static com.bradato.zjj_client_pad.ServerLogin.ask;
import static com.bradato.zjj_client_pad.ServerLogin.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.znjj_client.model.DS;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
	@Rule
	public ServerLogin app = new ServerLogin();

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String alert() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString();
	}

	@Test
	public void timersListSwitchAndAdd() throws Exception {
		MenuActivity menu = app.menu("admin", "123456");
		menu.findViewById(R.id.bt4).performClick();
		View center = menu.findViewById(R.id.center);
		// The pane loads asynchronously, so the wait covers both the list view appearing and its
		// three rows.
		idleUntil(() -> center.findViewById(R.id.ll) != null && ((ViewGroup) center.findViewById(R.id.ll)).getChildCount() == 3);
		ViewGroup list = center.findViewById(R.id.ll); // one row per condition
		assertEquals("时间:每天7:0 名称:起床", text(list.getChildAt(0), R.id.textView1) + " " + text(list.getChildAt(0), R.id.textView2));
		assertEquals("时间:每周6 23:30 名称:熄灯", text(list.getChildAt(2), R.id.textView1) + " " + text(list.getChildAt(2), R.id.textView2));
		// An enabled timer's switch uses the time_bt drawable.
		assertEquals(R.drawable.time_bt, shadowOf(list.getChildAt(0).findViewById(R.id.enable).getBackground()).getCreatedFromResId());

		View first = list.getChildAt(0);
		first.findViewById(R.id.enable).performClick(); // 起床 off
		// The rows are rebuilt after the switch; waiting only on the count would pass at once, so
		// the first row must also be a new view.
		idleUntil(() -> list.getChildCount() == 3 && list.getChildAt(0) != first);
		assertEquals(R.drawable.time_bt_press, shadowOf(list.getChildAt(0).findViewById(R.id.enable).getBackground()).getCreatedFromResId());
		// The server now holds state 1 for that timer.
		assertEquals(1, new Gson().fromJson(ask("getDSs"), DS[].class)[0].getState());

		menu.findViewById(R.id.add).performClick();
		// The add screen is built from the intent the menu recorded, since Robolectric does not
		// start it.
		TimerAddActivity add = Robolectric.buildActivity(TimerAddActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		Spinner commands = add.findViewById(R.id.spinner1);
		// The spinner gets its adapter once the commands are loaded.
		idleUntil(() -> commands.getAdapter() != null);
		add.findViewById(R.id.button1).performClick();
		// An empty name is refused before anything is sent, so no wait is needed.
		assertEquals("请填写名称", alert());
		((TextView) add.findViewById(R.id.editText1)).setText("午睡");
		add.findViewById(R.id.button1).performClick();
		idleUntil(() -> alert().equals("添加成功"));
		// Confirming the success dialog closes the add screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(add.isFinishing());
		DS[] timers = new Gson().fromJson(ask("getDSs"), DS[].class);
		// The new timer carries the command the spinner had selected by default.
		assertEquals("午睡 打开客厅窗帘", timers[2].getName() + " " + timers[2].getParam1());
	}
}
