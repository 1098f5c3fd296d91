/*
 * Robolectric tests of the settings screens reached from the menu, each run against the server
 * that the ServerLogin rule provides and logs into. The open helper logs in as admin and checks
 * that the settings tab is still hidden. It then clicks the requested button through
 * ServerLogin.tab and returns the screen that click started. Each test checks both the dialog the
 * screen shows and an effect seen elsewhere: a new password accepted at login, an uploaded file
 * listed by the server, or stored toggles that make the login screen fill itself in and log in.
 */
package com.bradato.zjj_client_pad;

import static com.bradato.zjj_client_pad.ServerLogin.ask;
import static com.bradato.zjj_client_pad.ServerLogin.dialogText;
import static com.bradato.zjj_client_pad.ServerLogin.idleUntil;
import static com.bradato.zjj_client_pad.ServerLogin.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public ServerLogin app = new ServerLogin();

	/** Logs in, clicks the hidden settings tab, then the given button, and shows the screen it opens. */
	<T extends Activity> T open(int button, Class<T> screen) {
		MenuActivity menu = app.menu("admin", "123456");
		// The tab must still be GONE after login; the click below reaches it through
		// ServerLogin.tab rather than through a visible button.
		assertEquals(View.GONE, menu.findViewById(R.id.bt7).getVisibility());
		ServerLogin.tab(menu, R.id.bt7, button).performClick();
		return ServerLogin.started(menu, screen);
	}

	@Test
	public void passwordChange() {
		PwdChangeActibity screen = open(R.id.btnPwd, PwdChangeActibity.class);
		// The new password and its repeat differ, so the screen refuses at once and the dialog is
		// asserted without waiting.
		fill(screen, "123456", "abc123", "abc124");
		assertEquals("两次密码输入不一致", dialogText());
		fill(screen, "123456", "abc123", "abc123");
		// Matching passwords go to the server, so the reply dialog arrives later and has to be
		// waited for.
		idleUntil(() -> dialogText().equals("密码修改成功"));
		assertEquals("密码修改成功", dialogText());
		// A successful login with the new password shows that the server stored it.
		assertNotNull(app.login("admin", "abc123"));
	}

	/**
	 * Fills the old, new and repeated password fields in that order, then submits.
	 */
	static void fill(PwdChangeActibity screen, String old, String pwd, String again) {
		((TextView) screen.findViewById(R.id.editText1)).setText(old);
		((TextView) screen.findViewById(R.id.editText2)).setText(pwd);
		((TextView) screen.findViewById(R.id.editText3)).setText(again);
		screen.findViewById(R.id.button1).performClick();
	}

	@Test
	public void mp3Upload() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		new File(storage, "music").mkdirs();
		// One mp3 in a subfolder and one text file at the top: the list must hold only the mp3,
		// which is found below the top folder.
		Files.write(new File(storage, "music/song.mp3").toPath(), "ID3 song".getBytes());
		Files.write(new File(storage, "note.txt").toPath(), "text".getBytes());
		Mp3UploadActivity screen = open(R.id.btnupload, Mp3UploadActivity.class);
		LinearLayout files = (LinearLayout) screen.findViewById(R.id.mp3_list);
		// The list is filled asynchronously, so the count is only checked once rows appear.
		idleUntil(() -> files.getChildCount() > 0);
		assertEquals(1, files.getChildCount());
		View row = files.getChildAt(0);
		assertEquals(new File(storage, "music/song.mp3").getAbsolutePath(), ((TextView) row.findViewById(R.id.path)).getText().toString());
		row.performClick();
		idleUntil(() -> dialogText().equals("文件已上传"));
		assertEquals("文件已上传", dialogText());
		// The server's mp3 list, which is also the assertion's failure message, must now hold the
		// song under /mp3/.
		assertTrue(ask("getMp3List"), ask("getMp3List").contains("{\"name\":\"song.mp3\",\"path\":\"/mp3/song.mp3\"}"));

		new File(storage, "music/song.mp3").delete(); // gone since it was listed: the copy fails
		row.performClick();
		// Waiting on the file count as well ensures the failed upload has cleaned up before the
		// listing is compared.
		idleUntil(() -> dialogText().equals("文件上传失败,请稍候重试") && storage.list().length == 2);
		assertEquals(Set.of("music", "note.txt"), Set.of(storage.list())); // no upload folder left
	}

	@Test
	public void aboutTogglesAreHonouredByTheLoginScreen() {
		AboutActivity screen = open(R.id.btnAbout, AboutActivity.class);
		screen.findViewById(R.id.rlUnitTop).performClick();
		screen.findViewById(R.id.rlUnitBottom).performClick();
		// The toggles are stored in the private preferences file named "0".
		SharedPreferences prefs = screen.getSharedPreferences("0", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("isAutoLog", false) && prefs.getBoolean("isSave", false));
		assertNotNull(app.login("admin", "123456")); // now kept with the name

		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		// On creation, the login screen fills in the stored name and password.
		assertEquals("admin 123456", text(login, R.id.name) + " " + text(login, R.id.pwd));
		// With auto-login on, the login screen starts the menu by itself after the network reply,
		// so the test waits for it.
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
