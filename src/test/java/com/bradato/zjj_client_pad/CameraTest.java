/*
 * Runs the camera screens against a local camera server whose port is written into the test
 * server, so the cameras in the login's data point at it. Before each test the camera starts.
 * After each, any screen still held in screen is torn down, the AVNetSDK is cleaned up and the
 * camera stops, so every test begins with a fresh login. Checks go through camera.events, the
 * ordered log of what the camera received, and through frame, which snapshots the player and
 * compares the colour with Camera.colour for a channel. Covered are swiping between cameras with
 * audio, the PTZ buttons, two-way talk, logout on close, a refused password, CameraView and the
 * full-screen activity.
 */
package com.bradato.zjj_client_pad;

import static com.bradato.zjj_client_pad.ServerLogin.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.example.znjj_client.utils.DaHuaCamera;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_Login_ErrorCode;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avplaysdk.AVPlaySDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Camera;

/** The camera screens against the stand-in camera, which the server's cameras point at. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	@Rule
	public ServerLogin app = new ServerLogin();
	Camera camera;
	/**
	 * Holds the screen a test left open so stop can close it; tests that close their screen
	 * themselves set this to null so it is not closed twice.
	 */
	ActivityController<?> screen;

	@Before
	public void start() throws Exception {
		// Port 0 lets the camera take any free port, which is then given to the server so the
		// login's camera list points at it.
		camera = new Camera().start(0);
		app.server.setCameraPort(camera.getPort());
	}

	@After
	public void stop() throws Exception {
		if (screen != null)
			screen.pause().stop().destroy();
		AVNetSDK.AV_Cleanup(); // the app never cleans the SDK up
		camera.stop();
	}

	MenuActivity menu() {
		// The controller is kept so stop can pause, stop and destroy the menu after the test.
		ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class, app.login("admin", "123456"));
		screen = c;
		return c.setup().get();
	}

	/**
	 * Reads a field declared on the object's own class by reflection, wrapping any failure in an
	 * unchecked exception; superclass fields are not searched.
	 */
	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The colour of a snapshot of the camera's live view (the player's last frame), -1 if none. */
	static int frame(Object camera) {
		try {
			// AV_SnapPicture writes the player's current frame to this file; false means no frame
			// could be saved and yields -1.
			File bmp = new File("target/camera.bmp");
			if (!AVNetSDK.AV_SnapPicture((AV_HANDLE) field(camera, "play_info"), bmp.getPath(), 100))
				return -1;
			byte[] b = Files.readAllBytes(bmp.toPath());
			// In a 24-bit BMP with the usual 14-byte file header and 40-byte info header, pixel
			// data begins at offset 54, stored blue, green, red; this rebuilds the first pixel as
			// 0xRRGGBB.
			return (b[56] & 255) << 16 | (b[55] & 255) << 8 | b[54] & 255;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void showsChannel(Object camera, int ch) {
		// Polls until the snapshot matches the channel's colour, then asserts, so a timeout fails
		// showing both values.
		idleUntil(() -> frame(camera) == Camera.colour(ch));
		assertEquals(Camera.colour(ch), frame(camera));
	}

	void swipe(View pane, float from, float to) {
		// Three events 20 ms apart at y=100 with a midpoint move; 600 to 200 is a leftward swipe
		// of 400 pixels to the next camera, and 200 to 600 goes back.
		long t = SystemClock.uptimeMillis();
		pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void liveViewOfTheFirstCameraAndSwipesWithAudio() throws Exception {
		// The first three PCM bytes are packed the way frame packs a pixel, so sound and picture
		// are both compared with the same Camera.colour value.
		List<Integer> heard = new CopyOnWriteArrayList<>(); // the colour each PCM write starts with
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> heard.add((pcm[0] & 255) << 16 | (pcm[1] & 255) << 8 | pcm[2] & 255));
		MenuActivity menu = menu();
		assertTrue(camera.await("media 0 start 1", 5000));
		showsChannel(CameraFrament.daHuaCamera, 0);
		idleUntil(() -> heard.contains(Camera.colour(0)));
		assertTrue(heard.contains(Camera.colour(0)));
		assertEquals("大门", ServerLogin.text(menu, R.id.tvcamera));

		View pane = menu.findViewById(R.id.cameraFragment);
		swipe(pane, 600, 200);
		assertEquals("后院", ServerLogin.text(menu, R.id.tvcamera));
		assertTrue(camera.await("media 1 start 1", 5000));
		// Switching cameras is a whole new session: the log shows the old stream stopped and a
		// logout, then a new login before channel 1 starts.
		assertEquals(List.of("login admin", "media 0 start 1", "media 0 stop", "logout", "login admin", "media 1 start 1"), camera.events);
		showsChannel(CameraFrament.daHuaCamera, 1);
		idleUntil(() -> heard.contains(Camera.colour(1)));
		assertTrue(heard.contains(Camera.colour(1)));

		swipe(pane, 200, 600);
		assertEquals("大门", ServerLogin.text(menu, R.id.tvcamera));
		showsChannel(CameraFrament.daHuaCamera, 0);
		// Events 6 to 9 are the four that follow the six asserted above, all caused by the swipe
		// back.
		assertEquals(List.of("media 1 stop", "logout", "login admin", "media 0 start 1"), camera.events.subList(6, 10));
	}

	@Test
	public void theTenPtzButtonsReachTheCamera() throws Exception {
		MenuActivity menu = menu();
		showsChannel(CameraFrament.daHuaCamera, 0); // logged in
		int[] buttons = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7,
				R.id.button8, R.id.button9, R.id.button10 };
		// Button i must send PTZ type types[i]; type 6 is sent by none of them, so button7 sends
		// 7.
		int[] types = { 0, 1, 2, 3, 4, 5, 7, 8, 9, 10 };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// The message names the button, so a failure tells which one never reached the camera.
			assertTrue("button " + (i + 1), camera.await("ptz 0 " + types[i] + " 0", 2000));
		}
	}

	@Test
	public void talkSendsTheMicrophoneAndPlaysTheCamerasAudio() throws Exception {
		// The microphone returns every requested byte after 20 ms, so capture runs at a steady
		// pace instead of spinning.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
				SystemClock.sleep(20); // a microphone's pace
				return len;
			}
		});
		// Talk is given this test's own track, and the listener keeps only this track's writes,
		// which keeps talk playback apart from the live view's audio.
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, 16000, AudioTrack.MODE_STREAM);
		List<byte[]> played = new CopyOnWriteArrayList<>();
		ShadowAudioTrack.addAudioDataListener((t, pcm, format) -> {
			if (t == track)
				played.add(pcm);
		});
		menu();
		DaHuaCamera live = CameraFrament.daHuaCamera;
		showsChannel(live, 0);
		try {
			live.Talk(track);
			assertTrue(camera.await("talk on", 2000));
			assertTrue(camera.await("talk audio on", 2000));
			// Waits until the track has played at least two writes and the camera has received
			// some microphone bytes.
			idleUntil(() -> played.size() >= 2 && camera.talkBytes.get() > 0);
			// Each byte is 128 plus 100·sin(i·π/8), cast to byte: i=4 gives 228, which wraps to
			// -28, and i=0 gives 128, which wraps to -128.
			byte[] sine = new byte[800]; // the camera's talk audio, a whole packet
			for (int i = 0; i < sine.length; i++)
				sine[i] = (byte) (128 + 100 * Math.sin(i * Math.PI / 8));
			// The first write must match byte for byte, so the camera's audio reaches the track
			// unchanged.
			assertArrayEquals(sine, played.get(0));
			assertTrue(camera.talkBytes.get() > 0);
		} finally {
			// Closing in finally ends the capture even when an assertion fails, so the open below
			// and later tests start with no recording.
			AVPlaySDK.closeAudioRecord(); // the app never stops talk
		}
		// 8 bit samples, which Robolectric's AudioRecord can't capture: the start fails
		assertFalse(AVPlaySDK.openAudioRecord((data, off, len) -> {}, AVPlaySDK.SAMPLE_PERSEC.SAMPLE_PERSEC_8000,
				AVPlaySDK.BIT_PERSAMPLE.BIT_PERSAMPLE_8, AVPlaySDK.CHANNEL.CHANNEL_MONO, AVPlaySDK.AUDIO_ENC_TYPE.AET_PCM8));
	}

	@Test
	public void closingStopsAndLogsOutAndAWrongPasswordIsRefused() throws Exception {
		menu();
		showsChannel(CameraFrament.daHuaCamera, 0);
		// Closing the menu is what ends the session: the camera must log "media 0 stop" and then
		// "logout".
		screen.pause().stop().destroy();
		screen = null;
		assertTrue(camera.await("logout", 2000));
		assertEquals(List.of("login admin", "media 0 start 1", "media 0 stop", "logout"), camera.events);

		// The configured password no longer matches, so the next login is refused.
		camera.setPassword("admin", "changed");
		// The failure shows only as printed text, so System.out goes to a UTF-8 buffer and is
		// restored in finally, even if the wait throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			menu();
			idleUntil(() -> printed.toString().contains("登录失败"));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("登录失败"));
		// The SDK's login result held in av_OUT_Login records a password error, and the camera
		// logs "refused admin" after the earlier session.
		assertEquals(AV_Login_ErrorCode.AV_Login_Error_Password, ((AV_OUT_Login) field(CameraFrament.daHuaCamera, "av_OUT_Login")).emErrorCode);
		assertEquals(List.of("login admin", "media 0 start 1", "media 0 stop", "logout", "refused admin"), camera.events);
	}

	/** The cameras of the login's data, as the screens read them from the preference. */
	JsonArray cameras() {
		// Logging in stores the cameras as JSON in preferences file "0"; "[]" is used if nothing
		// is stored.
		app.login("admin", "123456");
		return JsonParser.parseString(app.screen.getSharedPreferences("0", Context.MODE_PRIVATE).getString("cameras", "[]")).getAsJsonArray();
	}

	@Test
	public void cameraViewShowsItsCamera() throws Exception {
		CameraView view = new CameraView();
		// Entry 1 is the camera on channel 1, so the expected channel differs from the menu's
		// default of 0.
		view.setCamera(new Gson().fromJson(cameras().get(1), com.example.znjj_client.model.Camera.class));
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		screen = host;
		// executePendingTransactions runs the add now, so the fragment's view exists and starts
		// its stream before the await.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, view).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		assertTrue(camera.await("media 1 start 1", 5000));
		showsChannel(view.daHuaCamera, 1);
		host.pause().stop().destroy(); // closes the fragment's view
		screen = null;
		assertTrue(camera.await("logout", 2000));
		assertEquals(List.of("login admin", "media 1 start 1", "media 1 stop", "logout"), camera.events);
	}

	@Test
	public void fullScreenShowsTheCameraOfItsExtra() throws Exception {
		// The activity gets its camera as a JSON string extra.
		Intent intent = new Intent().putExtra("camera", cameras().get(1).toString());
		ActivityController<CamreaFullScreemActivity> full = Robolectric.buildActivity(CamreaFullScreemActivity.class, intent).setup();
		screen = full;
		assertTrue(camera.await("media 1 start 1", 5000));
		showsChannel(full.get().daHuaCamera, 1);
		full.pause().stop().destroy();
		screen = null;
		assertTrue(camera.await("logout", 2000));
		assertEquals(List.of("login admin", "media 1 start 1", "media 1 stop", "logout"), camera.events);
	}
}
