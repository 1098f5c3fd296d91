/*
 * Tests of the TcpSocket singleton against the ServerLogin rule's server. They check three things:
 * replies reach their own commands when answered out of order, a session-expired reply sends the
 * user back to the login screen, and the app logs in again after the connection drops. cmd builds
 * a command for a url and device id. into gives a listener that writes the reply, or the failure's
 * text, into its own slot of a shared array, so two commands in flight can be told apart.
 */
package com.bradato.zjj_client_pad;

import static com.bradato.zjj_client_pad.ServerLogin.ask;
import static com.bradato.zjj_client_pad.ServerLogin.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;

import com.example.znjj_client.model.CMD;
import com.example.znjj_client.utils.OnCmdRequestListener;
import com.example.znjj_client.utils.TcpSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TcpSocketTest {
	@Rule
	public ServerLogin app = new ServerLogin();

	/**
	 * The device id goes into the request map under undeviceId.
	 */
	static CMD cmd(String url, int undeviceId) {
		CMD cmd = new CMD();
		cmd.url = url;
		cmd.request.put("undeviceId", undeviceId);
		return cmd;
	}

	/**
	 * Both outcomes land in replies[i], so a slot that is still null means that command has not
	 * been answered yet.
	 */
	static OnCmdRequestListener into(final String[] replies, final int i) {
		return new OnCmdRequestListener() {
			public void onSuccess(CMD cmd) {
				replies[i] = cmd.response;
			}

			public void onFailed(Exception e) {
				replies[i] = e.toString();
			}
		};
	}

	@Test
	public void twoCommandsInFlightAnsweredOutOfOrderEachGetTheirReply() {
		app.login("admin", "123456");
		Handler handler = new Handler();
		String[] replies = new String[2];
		// The server keeps back its reply to requestVar and clears holdReplyTo once that request
		// arrives, which the wait below relies on.
		app.server.holdReplyTo = "requestVar";
		TcpSocket.NewInstans().send(cmd("requestVar", 1), app.screen, handler, into(replies, 0));
		idleUntil(() -> app.server.holdReplyTo == null); // its reply is held back
		// This command is sent while the first is unanswered, so its reply comes back first.
		TcpSocket.NewInstans().send_no_alert(cmd("getDeviceOnlineState", 4), app.screen, handler, into(replies, 1));
		idleUntil(() -> replies[0] != null && replies[1] != null);
		// Each listener received its own reply despite the order.
		assertEquals("关", replies[0]);
		assertEquals("离线", replies[1]);
	}

	@Test
	public void typeTwoReplySendsTheUserBackToTheLoginScreen() throws Exception {
		// not connected yet: send_no_timeout sends the user back to the login screen and returns
		Handler handler = new Handler();
		// send_no_timeout blocks, so it runs on its own thread; the five-second bound turns a hang
		// into a test failure instead of a stuck run.
		FutureTask<CMD> upload = new FutureTask<>(
				() -> TcpSocket.NewInstans().send_no_timeout(cmd("uploadMp3", 0), RuntimeEnvironment.getApplication(), handler));
		new Thread(upload).start();
		assertNull(upload.get(5, TimeUnit.SECONDS));
		idleUntil(() -> ShadowToast.showedToast("您长时间未操作或已掉线,请重新登录"));
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		Intent intent = app.login("guest", "guest123");
		// From now on the server answers as it would for an expired session.
		app.server.expired = true;
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get(); // asks the area's state
		// The menu finishes itself once the expired reply comes in.
		idleUntil(menu::isFinishing);
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("您长时间未操作或已掉线"));
	}

	@Test
	public void afterTheServerDroppedTheConnectionTheAppLogsInAgain() throws Exception {
		MenuActivity menu = app.menu("guest", "guest123");
		// logcount counts the logins TcpSocket has made; this value is the baseline.
		int connections = TcpSocket.logcount;
		app.restart(); // the same port, and no one logged in there
		// The app notices the restart and logs in on the new server.
		idleUntil(() -> TcpSocket.logcount > connections);
		TcpSocket.reset(); // closes the socket under the reader, which logs in again as well
		idleUntil(() -> TcpSocket.logcount > connections + 1);
		// Exactly one new login for each dropped connection.
		assertEquals(connections + 2, TcpSocket.logcount);
		// only the user logged in on the connection may change the password
		assertEquals("密码修改成功", ask("changePwd", "pwd1", "guest123", "pwd2", "guest456"));
		// The menu stays open through both reconnections.
		assertFalse(menu.isFinishing());
	}
}
