package com.bradato.zjj_client_pad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.utils.ActivityList;
import com.example.znjj_client.utils.TcpSocket;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.SmartHomeServer;

/**
 * The stand-in server on 127.0.0.1 (any free port), and the login screen driven against it; as a
 * test rule it starts the server before each test and stops it after.
 */
public class ServerLogin extends ExternalResource {
	public SmartHomeServer server;
	public MainActivity screen;

	@Override
	protected void before() throws Exception {
		// Port 0 takes any free port.
		server = new SmartHomeServer().start(0);
	}

	@Override
	protected void after() {
		try {
			// stop() declares checked exceptions that after() can't throw, so they are wrapped.
			stop();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Opens the login screen, enters the server's address in its setting dialog, then the name and
	 * password, and clicks login. Returns the intent it started (MenuActivity's), or null when it
	 * stayed and tvState tells why.
	 */
	public Intent login(String name, String pwd) {
		// The local login fills the ip and port fields, then presses login.
		return login(name, pwd, R.id.login, R.id.ip, "127.0.0.1", R.id.port, String.valueOf(server.getPort()));
	}

	/**
	 * The remote login: the platform's address (127.0.0.1) in the setting dialog, then 远程登录.
	 */
	public Intent remoteLogin(String name, String pwd) {
		return login(name, pwd, R.id.wlan, R.id.ddns, "127.0.0.1");
	}

	/**
	 * Logs in and opens MenuActivity with the intent the login screen started.
	 */
	public MenuActivity menu(String name, String pwd) {
		return Robolectric.buildActivity(MenuActivity.class, login(name, pwd)).setup().get();
	}

	/**
	 * Sends one command on the app's connection (TcpSocket.send) and returns the reply's response:
	 * a fresh look at the server's state.
	 */
	public static String ask(String url, Object... request) {
		CMD cmd = new CMD();
		cmd.url = url;
		// request alternates key and value.
		for (int i = 0; i < request.length; i += 2)
			cmd.request.put((String) request[i], request[i + 1]);
		try {
			return TcpSocket.NewInstans().send(cmd).response;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Stops the server and at once starts a fresh one (its data as seeded) on the same port.
	 */
	public void restart() throws Exception {
		server.stop();
		// The port is read from the stopped server, so the fresh one takes the same port and the
		// address saved in the app stays valid.
		server = new SmartHomeServer().start(server.getPort());
	}

	/**
	 * The login with this button, after the setting dialog got these (view id, text) pairs.
	 */
	Intent login(String name, String pwd, int button, Object... setting) {
		// Every login opens a fresh login screen.
		screen = Robolectric.setupActivity(MainActivity.class);
		screen.findViewById(R.id.set).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// setting alternates view id and text.
		for (int i = 0; i < setting.length; i += 2)
			((TextView) dialog.findViewById((Integer) setting[i])).setText((String) setting[i + 1]);
		dialog.findViewById(R.id.button).performClick();
		((TextView) screen.findViewById(R.id.name)).setText(name);
		((TextView) screen.findViewById(R.id.pwd)).setText(pwd);
		screen.findViewById(button).performClick();
		final TextView state = (TextView) screen.findViewById(R.id.tvState);
		idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				String s = state.getText().toString();
				// Done once MenuActivity starts, or tvState shows anything but empty or the
				// in-progress text.
				return shadowOf(screen).peekNextStartedActivity() != null || !s.isEmpty() && !s.equals("正在登录...");
			}
		});
		// This consumes the started intent; it is null when the login stayed.
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * The TextView under root showing this text (depth first), or null.
	 */
	public static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		// Children are searched in order, depth first; the first match wins.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView t = find(((ViewGroup) root).getChildAt(i), text);
			if (t != null)
				return t;
		}
		return null;
	}

	/**
	 * Runs the main looper until the condition holds (at most 10 s): replies come on other threads.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		// 200 rounds of 50 ms give the 10 s cap; a timeout returns quietly, so callers assert
		// afterwards.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle runs what the reply that met the condition posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for the commands the app has queued, closes the screens the app lists, drops
	 * DeviceFragment's cached rows, stops the server and
	 * waits until TcpSocket's reader thread has seen the drop and failed to log in again, so the next
	 * test starts unconnected.
	 */
	public void stop() throws Exception {
		// An empty task is submitted to each pool and waited for, up to 30 s.
		for (String pool : new String[] { "poolTemp", "poolTemp1" }) {
			Field queue = TcpSocket.class.getDeclaredField(pool);
			queue.setAccessible(true);
			((ExecutorService) queue.get(TcpSocket.NewInstans())).submit(() -> {}).get(30, TimeUnit.SECONDS);
		}
		ActivityList.removeAllButShowing();
		Field rows = DeviceFragment.class.getDeclaredField("deviceListViews"); // kept across its instances
		rows.setAccessible(true);
		((List<?>) rows.get(null)).clear();
		// The server stops only after the app's queued work is done and its screens are closed.
		server.stop();
		idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// The reader thread is matched by its class-name suffix.
				for (Thread t : Thread.getAllStackTraces().keySet())
					if (t.getClass().getName().endsWith("TcpSocket$GetMsg"))
						return false;
				return true;
			}
		});
	}

	/** Clicks a tab of the menu and returns the view of the given id that its fragment shows. */
	public static View tab(MenuActivity menu, int tab, int id) {
		menu.findViewById(tab).performClick();
		// The idle runs the fragment transaction, so the view exists.
		shadowOf(Looper.getMainLooper()).idle();
		return menu.findViewById(id);
	}

	/** Creates and shows the screen the given one started last. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		// This consumes the started intent, so a second call sees the next one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The message of the dialog shown last (MyView's tip and alert dialogs). */
	public static String dialogText() {
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) d.findViewById(R.id.textView1)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The rows a list shows (its header rows left out): the texts of the given views of each. */
	public static String rows(ListView list, int... ids) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder out = new StringBuilder();
		// Adapter positions include the headers; with one header and a count of 4, rows 1 to 3 are
		// read.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			// Each row is built anew by the adapter, not taken from the screen.
			View row = adapter.getView(i, null, list);
			out.append(out.length() > 0 ? " | " : "");
			for (int j = 0; j < ids.length; j++)
				out.append(j > 0 ? " " : "").append(((TextView) row.findViewById(ids[j])).getText());
		}
		return out.toString();
	}
}
