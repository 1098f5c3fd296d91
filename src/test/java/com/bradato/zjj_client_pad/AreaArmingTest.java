/*
 * Tests arming through the menu's area dialog and a user with no areas. Choosing the dialog's
 * first item changes one area and the area icon. The positive button changes every area and shows
 * a success toast. Server state is read back with ask over the app's connection.
 */
package com.bradato.zjj_client_pad;

import static com.bradato.zjj_client_pad.ServerLogin.ask;
import static com.bradato.zjj_client_pad.ServerLogin.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AreaArmingTest {
	@Rule
	public ServerLogin app = new ServerLogin();

	@Test
	public void areaDialogArmsOneAreaThenAll() throws Exception {
		MenuActivity menu = app.menu("admin", "123456");
		View icon = menu.findViewById(R.id.ivsf);
		// getCreatedFromResId names the drawable the background was made from, so unsf and sf tell
		// the two icon states apart.
		assertEquals(R.drawable.unsf, shadowOf(icon.getBackground()).getCreatedFromResId()); // 客厅 shown, disarmed
		menu.findViewById(R.id.area).performClick();
		final AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(one).clickOnItem(0);
		idleUntil(() -> !one.isShowing());
		// After item 0, area 1 reads "0" while area 3 still reads "1", so only the chosen area
		// changed.
		assertEquals("0", ask("getAreaState", "id", 1));
		assertEquals("1", ask("getAreaState", "id", 3));
		assertEquals(R.drawable.sf, shadowOf(icon.getBackground()).getCreatedFromResId());

		menu.findViewById(R.id.area).performClick();
		// The count is taken before the click, so the wait below needs a new toast and cannot be
		// satisfied by an old one.
		int toasts = ShadowToast.shownToastCount();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", ask("getAreaState", "id", 3));
		assertEquals("0", ask("getAreaState", "id", 2));
	}

	@Test
	public void aUserWithNoAreaGetsTheMenuAndGoesBetweenItsTabs() {
		MenuActivity menu = app.menu("visitor", "visitor");
		ViewPager devices = (ViewPager) ServerLogin.tab(menu, R.id.bt2, R.id.viewPager);
		ViewPager scenes = (ViewPager) ServerLogin.tab(menu, R.id.bt1, R.id.viewPager1);
		// A sum of 0 proves in one assertion that both the device and scene pagers are empty.
		assertEquals(0, devices.getAdapter().getCount() + scenes.getAdapter().getCount());
	}
}
