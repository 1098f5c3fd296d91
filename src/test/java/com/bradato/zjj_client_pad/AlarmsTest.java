/*
 * Drives the alarm screens after logging in against the test server: the alarm tab's list, the
 * details screen opened by tapping a row, confirming an alarm, a pull that refetches the list, and
 * a details screen built for an id the server lacks. The second test puts AlarmFragment into the
 * menu's center container and checks that a row tap fills a text view in the menu itself. Replies
 * arrive on other threads, so every check waits with idleUntil, and ask reads the server's state
 * over the app's own connection.
 */
package com.bradato.zjj_client_pad;

import static com.bradato.zjj_client_pad.ServerLogin.ask;
import static com.bradato.zjj_client_pad.ServerLogin.idleUntil;
import static com.bradato.zjj_client_pad.ServerLogin.rows;
import static com.bradato.zjj_client_pad.ServerLogin.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.znjj_client.model.EventRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.xd.microblogging.tools.MsgListView;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
	@Rule
	public ServerLogin app = new ServerLogin();

	@Test
	public void listDetailsConfirmAndRefresh() {
		MenuActivity menu = app.menu("admin", "123456");
		// MenuActivity.records is static and filled after login without blocking, so the tab is
		// opened only once records exist.
		idleUntil(() -> MenuActivity.records.size() > 0);
		MsgListView list = (MsgListView) ServerLogin.tab(menu, R.id.bt6, R.id.lvAlarm);
		idleUntil(() -> list.getCount() == 4); // the header row and the three alarms
		String shown = "门磁报警 所属房间:客厅 | 燃气泄漏 所属房间:厨房 | 温度过高 所属房间:卧室";
		assertEquals(shown, rows(list, R.id.tvAlarmName, R.id.tvArea));

		// Position 2 is the second alarm, 燃气泄漏, which is what the details text below expects.
		list.performItemClick(null, 2, 0); // the header row is position 0
		AlarmDetails2 details = ServerLogin.started(menu, AlarmDetails2.class);
		idleUntil(() -> text(details, R.id.tvName).length() > 0);
		assertEquals("报警名称:燃气泄漏(报警) 厨房 燃气浓度超标 关闭燃气阀  燃气浓度超过阈值", detailsText(details));
		assertEquals(View.VISIBLE, details.findViewById(R.id.btnConfirm).getVisibility());
		// The first number of getAlertNum falls from 2 to 1 once the confirm button is clicked,
		// which is what the wait below polls for.
		assertEquals("2/1", ask("getAlertNum"));
		details.findViewById(R.id.btnConfirm).performClick();
		idleUntil(() -> ask("getAlertNum").equals("1/1"));
		assertEquals("1/1", ask("getAlertNum"));
		// Reopening the same row shows the alarm as confirmed: the user's name is filled and the
		// confirm button is gone.
		list.performItemClick(null, 2, 0);
		AlarmDetails2 again = ServerLogin.started(menu, AlarmDetails2.class);
		idleUntil(() -> text(again, R.id.tvName).length() > 0);
		assertEquals("admin", text(again, R.id.tvUserName2));
		assertEquals(View.GONE, again.findViewById(R.id.btnConfirm).getVisibility());

		// a pull on the list has MenuActivity fetch the alarms again
		List<EventRecord> before = MenuActivity.records;
		// The rows read the same after a refetch, so only a different adapter object (and a new
		// records list) proves the fetch happened.
		Object shownRows = list.getAdapter();
		long t = SystemClock.uptimeMillis();
		// A down at y=10, a move to y=600 and an up there form a downward drag of 590 pixels,
		// which MsgListView takes as a pull.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } })
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		idleUntil(() -> MenuActivity.records != before && list.getAdapter() != shownRows && list.getAdapter().getCount() == 4);
		// Record 1 now has a confirm time, so the refetched data includes the confirmation made
		// above.
		assertNotNull(MenuActivity.records.get(1).getConfirmTime());
		assertEquals(shown, rows(list, R.id.tvAlarmName, R.id.tvArea));

		// an alarm the server no longer has: its details close their tip dialog
		AlarmDetails2 gone = Robolectric.buildActivity(AlarmDetails2.class, new Intent().putExtra("eventid", 99)).setup().get();
		idleUntil(() -> !gone.ad.isShowing());
		assertFalse(gone.ad.isShowing());
	}

	@Test
	public void theOlderAlarmListShowsTheTappedAlarm() {
		MenuActivity menu = app.menu("admin", "123456");
		idleUntil(() -> MenuActivity.records.size() > 0);
		// The older list is mounted by hand in place of what the tab shows.
		menu.getSupportFragmentManager().beginTransaction().replace(R.id.center, new AlarmFragment()).commit();
		idleUntil(() -> menu.findViewById(R.id.lvAlarm) != null && ((ListView) menu.findViewById(R.id.lvAlarm)).getCount() == 4);
		((ListView) menu.findViewById(R.id.lvAlarm)).performItemClick(null, 2, 0); // the header row is position 0
		// This list fills tvBeginTime inside the menu rather than starting AlarmDetails2, so the
		// check reads the menu's own view.
		idleUntil(() -> menu.findViewById(R.id.tvBeginTime) != null && text(menu, R.id.tvBeginTime).length() > 0);
		// The shown text is also the failure message, so a mismatch prints what appeared.
		assertTrue(text(menu, R.id.tvBeginTime), text(menu, R.id.tvBeginTime).startsWith("燃气泄漏 "));
	}

	/**
	 * Joins six detail views with single spaces and trims the ends; an empty view leaves a double
	 * space, as between 关闭燃气阀 and 燃气浓度超过阈值 in the string expected above.
	 */
	static String detailsText(AlarmDetails2 screen) {
		return (text(screen, R.id.tvName) + " " + text(screen, R.id.tvArea2) + " " + text(screen, R.id.tvBeginEvent2) + " "
				+ text(screen, R.id.tvCmd2) + " " + text(screen, R.id.tvEndEvent2) + " " + text(screen, R.id.tvResoan2)).trim();
	}
}
