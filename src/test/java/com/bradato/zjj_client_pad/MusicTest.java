/*
 * Checks that the music tab's buttons send player commands, in order, to the first area's player
 * on the server. It does this first for the mp3 list and then for the radio list that tvTopMiddle
 * switches to. holdReplyTo holds back the list's reply, so play is pressed while there is no song
 * yet, and the expected list shows that this sent nothing.
 */
package com.bradato.zjj_client_pad;

import static com.bradato.zjj_client_pad.ServerLogin.idleUntil;
import static com.bradato.zjj_client_pad.ServerLogin.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	@Rule
	public ServerLogin app = new ServerLogin();

	@Test
	public void commandsReachTheAreasPlayer() {
		MenuActivity menu = app.menu("admin", "123456");
		// bt8 is hidden, yet performClick, which tab uses, still opens the music tab.
		assertEquals(View.GONE, menu.findViewById(R.id.bt8).getVisibility());
		app.server.holdReplyTo = "getMp3List";
		ListView songs = (ListView) ServerLogin.tab(menu, R.id.bt8, R.id.lvMusicList);
		menu.findViewById(R.id.btnPlay).performClick(); // before the list came: nothing to play
		// Any later request lets the held getMp3List reply go through.
		ServerLogin.ask("getAlertNum"); // lets the list's reply go
		idleUntil(() -> songs.getAdapter() != null);
		assertEquals("晨曲.mp3 /mp3/morning.mp3 | 夜曲.mp3 /mp3/night.mp3", rows(songs, R.id.tvMusicName, R.id.tvMusicAbout));
		for (int id : new int[] { R.id.btnPlay, R.id.btnPlayAll, R.id.btnPause, R.id.btnVoIncrease, R.id.btnVoDecrease, R.id.btnnext })
			menu.findViewById(id).performClick();
		songs.performItemClick(null, 1, 1);
		Object mp3s = songs.getAdapter();
		menu.findViewById(R.id.tvTopMiddle).performClick();
		idleUntil(() -> songs.getAdapter() != mp3s);
		assertEquals("音乐广播 http://radio.example/music", rows(songs, R.id.tvMusicName, R.id.tvMusicAbout));
		menu.findViewById(R.id.btnPlay).performClick();
		menu.findViewById(R.id.btnPlayAll).performClick();

		// Song paths are sent joined to the server's http base on port 8081, as in the first and
		// seventh commands.
		String mp3 = "play http://127.0.0.1:8081/mp3/";
		List<String> sent = List.of(mp3 + "morning.mp3", "playMp3ListIns", "stopPlay", "VolumeUp", "VolumeDown", "nextPlay",
				mp3 + "night.mp3", "clearPlay", "play http://radio.example/music", "playAudioListIns");
		idleUntil(() -> app.server.player(1).size() == sent.size()); // the first area's
		assertEquals(sent, app.server.player(1));
	}
}
