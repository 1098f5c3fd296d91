package com.bradato.zjj_client_pad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import standin.SmartHomeServer;

/**
 * The stand-in server on 127.0.0.1 (any free port), and the login screen driven against it.
 */
public class ServerLogin {
	public final SmartHomeServer server;
	public MainActivity screen;

	public ServerLogin() throws Exception {
		server = new SmartHomeServer().start(0);
	}

	/**
	 * Opens the login screen, enters the server's address in its setting dialog, then the name and
	 * password, and clicks login. Returns the intent it started (MenuActivity's), or null when it
	 * stayed and tvState tells why.
	 */
	public Intent login(String name, String pwd) {
		screen = Robolectric.setupActivity(MainActivity.class);
		screen.findViewById(R.id.set).performClick();
		Dialog setting = ShadowDialog.getLatestDialog();
		((TextView) setting.findViewById(R.id.ip)).setText("127.0.0.1");
		((TextView) setting.findViewById(R.id.port)).setText(String.valueOf(server.getPort()));
		setting.findViewById(R.id.button).performClick();
		((TextView) screen.findViewById(R.id.name)).setText(name);
		((TextView) screen.findViewById(R.id.pwd)).setText(pwd);
		screen.findViewById(R.id.login).performClick();
		final TextView state = (TextView) screen.findViewById(R.id.tvState);
		final CharSequence waiting = state.getText();
		idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return shadowOf(screen).peekNextStartedActivity() != null || !state.getText().equals(waiting);
			}
		});
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Runs the main looper until the condition holds (at most 10 s): replies come on other threads.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Stops the server and waits until TcpSocket's reader thread has seen the drop and failed to log
	 * in again, so the next test starts unconnected. (TcpSocket.reset() closes the socket under the
	 * reader, which then loops on the closed stream.)
	 */
	public void stop() throws Exception {
		server.stop();
		idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				for (Thread t : Thread.getAllStackTraces().keySet())
					if (t.getClass().getName().endsWith("TcpSocket$GetMsg"))
						return false;
				return true;
			}
		});
	}

	// Helpers of the menu's tab tests (issue 10, helper B); names in full to keep this one block

	/** Logs in and opens MenuActivity with the intent the login screen started. */
	public MenuActivity menu(String name, String pwd) {
		return Robolectric.buildActivity(MenuActivity.class, login(name, pwd)).setup().get();
	}

	/** Clicks a tab of the menu and returns the view of the given id that its fragment shows. */
	public static android.view.View tab(MenuActivity menu, int tab, int id) {
		menu.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return menu.findViewById(id);
	}

	/** Sends one command on the app's connection and returns the reply's response. */
	public static String ask(String url, Object... keysAndValues) {
		com.example.znjj_client.model.CMD cmd = new com.example.znjj_client.model.CMD();
		cmd.url = url;
		for (int i = 0; i < keysAndValues.length; i += 2)
			cmd.request.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return com.example.znjj_client.utils.TcpSocket.NewInstans().send_no_alert(cmd).response;
	}

	/** Creates and shows the screen the given one started last. */
	public static <T extends android.app.Activity> T started(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The message of the dialog shown last (MyView's tip and alert dialogs). */
	public static String dialogText() {
		Dialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) d.findViewById(R.id.textView1)).getText().toString();
	}

	public static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The rows a list shows (its header rows left out): the texts of the given views of each. */
	public static String rows(android.widget.ListView list, int... ids) {
		android.widget.ListAdapter adapter = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, list);
			out.append(out.length() > 0 ? " | " : "");
			for (int j = 0; j < ids.length; j++)
				out.append(j > 0 ? " " : "").append(((TextView) row.findViewById(ids[j])).getText());
		}
		return out.toString();
	}
}
