/*
 * Tests AVNetSDK's calls for recorded video against the camera that CameraRule provides. byTime
 * builds a one-channel search over a whole day, and filesHeldOpen reads /proc/self/fd to list the
 * files in a folder that the process still has open. The first test checks three things: a search
 * reports the channel's recordings, a download writes each recording to a file named after its
 * start time, and the file being written is closed on a seek to another recording and on stop. The
 * second test plays by time into a view and pauses, seeks and changes speed. It then plays a saved
 * file by path.
 */
package com.mm.android.avnetsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Pause;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_IN_Seek;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByFile;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avnetsdk.param.IAV_DownLoadListener;
import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Record search, download to files, and playback by time and by file through AVNetSDK. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public CameraRule cam = new CameraRule();

    /**
     * Searches one channel from midnight to 23:59:59. Each test adds its own FilePath, view or
     * listener to the result before use.
     */
    static AV_IN_PlayBackByTime byTime(int channel) {
        AV_IN_PlayBackByTime in = new AV_IN_PlayBackByTime();
        in.nChannelID = channel;
        in.stuStartTime = new AV_Time(2024, 5, 1, 0, 0, 0, 0);
        in.stuEndTime = new AV_Time(2024, 5, 1, 23, 59, 59, 0);
        in.bAutoDown = true;
        return in;
    }

    /** The names of the files in a folder that this process holds open. */
    static List<String> filesHeldOpen(String folder) throws IOException {
        // The folder is made canonical so that it can equal the link targets, which are absolute
        // real paths. Without this a relative folder such as target/playback would never match.
        Path dir = new File(folder).getCanonicalFile().toPath();
        List<String> names = new ArrayList<>();
        // Each entry here is a link from a descriptor number to the file it has open, so the
        // helper needs a Linux /proc.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                Path p = Files.readSymbolicLink(fd.toPath());
                // Only files directly inside the folder count. Links to sockets or pipes have no
                // parent path, so they never match.
                if (dir.equals(p.getParent())) names.add(p.getFileName().toString());
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return names;
    }

    @Test
    public void recordSearchDownloadsEveryFileOfTheChannel() throws Exception {
        AV_HANDLE dev = cam.login();
        AV_IN_PlayBackByTime unwritable = byTime(1);
        unwritable.FilePath = "pom.xml/";   // a file, not a folder: nothing can be saved, so nothing starts
        assertNull(AVNetSDK.AV_PlayBackByTime(dev, unwritable, new AV_OUT_PlayBackByTime()));
        List<String> found = new ArrayList<>();
        // The latch opens after three onDownPos calls, one for each of the three recordings that
        // found is expected to hold.
        CountDownLatch done = new CountDownLatch(3);
        AV_IN_PlayBackByTime in = byTime(1);
        in.FilePath = "target/playback/";
        in.downLoadListener = new IAV_DownLoadListener() {
            // Each recording is kept as start-end size, so the whole list can be checked with one
            // assertEquals.
            public void onRecordInfo(Object user, AV_Time start, AV_Time end, List<RecordFileInfo> files) {
                for (RecordFileInfo f : files) found.add(f.startTime + "-" + f.endTime + " " + f.nFileSize);
            }

            public void onDownPos(int total, int index) {
                done.countDown();
            }
        };
        // No wait comes before the check of found below, so onRecordInfo must already have run
        // when this call returns.
        AV_HANDLE h = AVNetSDK.AV_DownLoadFileByTime(dev, in, new AV_OUT_PlayBackByTime());
        assertNotNull(h);
        // All three recordings of channel 1 are reported, including the five-second one of 4096
        // bytes.
        assertEquals(List.of("20240501080000-20240501082000 65536", "20240501100000-20240501100005 4096",
                "20240501120000-20240501123000 65536"), found);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        AVNetSDK.AV_StopPlayBack(h);
        // recordFile rebuilds the bytes that a download sends: the channel colour in the first
        // three bytes, then (i + index) for each position i. Records 2, 3 and 4 therefore each
        // have their own content.
        assertArrayEquals(cam.camera.recordFile(2), Files.readAllBytes(new File("target/playback/20240501080000.dav").toPath()));
        assertArrayEquals(cam.camera.recordFile(3), Files.readAllBytes(new File("target/playback/20240501100000.jpg").toPath()));
        assertArrayEquals(cam.camera.recordFile(4), Files.readAllBytes(new File("target/playback/20240501120000.dav").toPath()));

        // a seek to another file closes the file being written, and so does a stop
        cam.camera.events.clear();
        // Events are cleared so that the await sees only this playback. The camera logs a download
        // as download <channel> <record index>, which here is channel 1, record 2.
        h = AVNetSDK.AV_PlayBackByTime(dev, in, new AV_OUT_PlayBackByTime());
        assertTrue(cam.camera.await("download 1 2", 2000));
        AV_IN_Seek seek = new AV_IN_Seek();
        // 12:10 lies in the recording that starts at 12:00, so the seek moves the download to that
        // recording. The 08:00 file is closed, and only the 12:00 file should stay open.
        seek.stuPlayPos = new AV_Time(2024, 5, 1, 12, 10, 0, 0);
        assertEquals(0, AVNetSDK.AV_SeekPlayBack(h, seek, null));
        assertEquals(List.of("20240501120000.dav"), filesHeldOpen("target/playback"));
        AVNetSDK.AV_StopPlayBack(h);
        assertEquals(List.of(), filesHeldOpen("target/playback"));
    }

    @Test
    public void playbackByTimeAndByFilePausesSeeksAndChangesSpeed() throws Exception {
        AV_HANDLE dev = cam.login();
        AV_IN_PlayBackByTime in = byTime(0);
        // This playback is given a view to render into, unlike those of the first test.
        in.playView = new BasicGLSurfaceView(RuntimeEnvironment.getApplication());
        AV_HANDLE h = AVNetSDK.AV_PlayBackByTime(dev, in, new AV_OUT_PlayBackByTime());
        // Playback by time on channel 0 starts with record 0, which the camera logs as download 0
        // 0.
        assertTrue(cam.camera.await("download 0 0", 2000));
        AV_IN_Pause pause = new AV_IN_Pause();
        pause.bPause = true;
        assertTrue(AVNetSDK.AV_PausePlayBack(h, pause, null));
        // The pause reaches the camera as pause <channel> 1, and the camera then sends no more
        // data for that download until it is resumed.
        assertTrue(cam.camera.await("pause 0 1", 1000));
        AV_IN_Seek seek = new AV_IN_Seek();
        seek.stuPlayPos = new AV_Time(2024, 5, 1, 9, 15, 0, 0);
        // 9:15 lies in record 1 of channel 0. The camera is expected to start that download and to
        // log the offset in seconds, 900, which is 15 minutes into the recording.
        assertEquals(0, AVNetSDK.AV_SeekPlayBack(h, seek, null));
        assertTrue(cam.camera.await("download 0 1", 1000));
        assertTrue(cam.camera.await("seek 0 900", 1000));
        seek.stuPlayPos = new AV_Time(2024, 5, 1, 8, 30, 0, 0);   // between two recordings: the later one from its start
        assertEquals(0, AVNetSDK.AV_SeekPlayBack(h, seek, null));
        // The offset into the later recording is 0 because it plays from its start.
        assertTrue(cam.camera.await("seek 0 0", 1000));
        assertTrue(AVNetSDK.AV_SetPlaySpeed(h, 1));
        // A step of 1 reads back as speed 2. The by-file playback below pairs -1 with -2 in the
        // same way.
        assertEquals(2, AVNetSDK.AV_getPlaySpeed(h));
        AVNetSDK.AV_StopPlayBack(h);

        File file = new File("target/playback/file.dav");
        file.getParentFile().mkdirs();
        // The file holds the bytes of record 0, which is the same recording that the by-time
        // playback began with.
        Files.write(file.toPath(), cam.camera.recordFile(0));
        AV_IN_PlayBackByFile byFile = new AV_IN_PlayBackByFile();
        byFile.FilePath = file.getPath();
        byFile.playView = new BasicGLSurfaceView(RuntimeEnvironment.getApplication());
        // Playback by file takes no login handle, because its data comes from the local file.
        h = AVNetSDK.AV_PlayBackByFile(byFile, new AV_OUT_PlayBackByFile());
        assertNotNull(h);
        assertTrue(AVNetSDK.AV_SetPlaySpeed(h, -1));
        assertEquals(-2, AVNetSDK.AV_getPlaySpeed(h));
        // The same pause input, with bPause still true, is reused for the file playback.
        assertTrue(AVNetSDK.AV_PausePlayBack(h, pause, null));
        AVNetSDK.AV_StopPlayBack(h);

        IPlayHandle p = AVPlaySDK.openStream(null, 500, AVPlaySDK.AV_STREAM_MODE_REAL_TIME, false, null);
        AVPlaySDK.setPlayOneFrameMode(p, true); // before play has given the player a view
        // The stream is closed at once. The check is only that setPlayOneFrameMode did not throw
        // on a player without a view.
        AVPlaySDK.closeStream(p);
    }
}
