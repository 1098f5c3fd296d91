/*
 * Tests the SDK rules that the camera screens rest on: a reply completes only the request it
 * answers; each live stream reaches the listener of its own channel; a request waiting for a reply
 * holds the device until its timeout; and a dropped connection is reported to the listeners and
 * makes later calls fail. Commands added to the camera's muted set go unanswered, so a test can
 * keep a request open and then send replies of its own. sysInfo builds the query input used here
 * and by SdkCallsTest.
 */
package com.mm.android.avnetsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_NetParam;
import com.mm.android.avnetsdk.param.AV_IN_PTZ;
import com.mm.android.avnetsdk.param.AV_IN_ProductDefinition;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_ProductDefinition;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.param.Afkinc;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Camera;

/** The rules of the camera SDK that the camera screens rest on, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    @Rule
    public CameraRule cam = new CameraRule();

    /**
     * Only the type is set. The camera answers a system-info query by the type that arrives in the
     * request's header.
     */
    static AV_IN_SysInfo sysInfo(int type) {
        AV_IN_SysInfo in = new AV_IN_SysInfo();
        in.nType = type;
        return in;
    }

    @Test
    public void replyCompletesOnlyTheRequestOfItsCommandByte() throws Exception {
        AV_HANDLE dev = cam.login();
        // With 0xA4 muted the camera logs unanswered a4, and the query thread blocks until the
        // test sends a reply.
        cam.camera.muted.add(0xA4);
        AV_OUT_SysInfo out = new AV_OUT_SysInfo();
        boolean[] ok = new boolean[1];
        Thread query = new Thread(() -> ok[0] = AVNetSDK.AV_QuerrySystemInfo(dev, sysInfo(Afkinc.SYSINFO_DEVICE_ID), out));
        query.start();
        assertTrue(cam.camera.await("unanswered a4", 2000));
        cam.camera.send(0xB5, 9, "admin:1".getBytes());    // a user list
        cam.camera.send(0xB4, 8, "V9".getBytes());         // the system info of another type
        // Neither packet completes the query: B5 is another command, and B4 with sub 8 answers
        // another info type. The thread must still be waiting after 300 ms.
        query.join(300);
        assertTrue(query.isAlive());
        // Sub 7 matches the pending query's type, so this body becomes out.val.
        cam.camera.send(0xB4, 7, "SN-7".getBytes());
        query.join(2000);
        assertTrue(ok[0]);
        assertEquals("SN-7", new String((byte[]) out.val));

        // an F6 reply read together with the packet before it still completes the request of its sequence ID
        cam.camera.muted.add(0xF6);
        AV_IN_ProductDefinition in = new AV_IN_ProductDefinition();
        in.strCfgName = Afkinc.MAGICBOX_GETDEVICETYPE;
        AV_OUT_ProductDefinition type = new AV_OUT_ProductDefinition();
        Thread get = new Thread(() -> AVNetSDK.AV_GetDeviceType(dev, in, type));
        get.start();
        assertTrue(cam.camera.await("unanswered f6", 2000));
        byte[] reply = Camera.packet(0xF6, 0, "{\"params\":{\"type\":\"DVR-0404\"}}".getBytes());
        // Camera.packet put the sub byte 0 at [8]. This overwrites the 32-bit field at 8, where
        // the camera's F6 replies carry the request's sequence ID, little-endian. The test takes
        // getNextID() - 1 as the ID of the pending request.
        ByteBuffer.wrap(reply).order(ByteOrder.LITTLE_ENDIAN).putInt(8, SequenceHelper.getNextID() - 1);
        // Both packets go out in one write, so the SDK reads them together and must split them by
        // the body length in each header.
        cam.camera.send(Camera.packet(0xB5, 9, "admin:1".getBytes()), reply);
        get.join(2000);
        assertEquals("DVR-0404", type.retBuffer);
    }

    @Test
    public void streamsReachTheRealPlayOfTheirChannel() throws Exception {
        AV_HANDLE dev = cam.login();
        List<List<byte[]>> got = List.of(new ArrayList<>(), new ArrayList<>());
        AV_HANDLE[] plays = new AV_HANDLE[2];
        for (int ch = 0; ch < 2; ch++) {
            AV_IN_RealPlay in = new AV_IN_RealPlay();
            in.nChannelID = ch;
            in.objUserParam = ch;
            // The listener gets whole packets here. data[8] is the header's channel byte, and
            // data[32..34] is the colour at the start of the payload. objUserParam routes each
            // packet to the list of its channel.
            in.dataListener = (h, data, off, len, info, user) -> {
                List<byte[]> l = got.get((Integer) user);
                // The listener runs on the SDK's threads, so each list is locked both while it is
                // added to and while it is checked.
                synchronized (l) {
                    l.add(new byte[] {data[8], data[32], data[33], data[34]});
                }
                return 0;
            };
            plays[ch] = AVNetSDK.AV_RealPlay(dev, in, new AV_OUT_RealPlay());
            assertNotNull(plays[ch]);
        }
        // Waiting for channel 1's start, with stream type 0, means that both streams have been
        // requested.
        assertTrue(cam.camera.await("media 1 start 0", 2000));
        // 400 ms is about ten 40 ms ticks, enough for the three packets per channel checked below.
        Thread.sleep(400);
        for (AV_HANDLE h : plays) assertTrue(AVNetSDK.AV_StopRealPlay(h));
        assertFalse(AVNetSDK.AV_StopRealPlay(plays[0]));   // already stopped: nothing is sent again
        for (int ch = 0; ch < 2; ch++) {
            int rgb = Camera.colour(ch);
            synchronized (got.get(ch)) {
                assertTrue(got.get(ch).size() >= 3);
                for (byte[] p : got.get(ch)) assertArrayEquals(new byte[] {(byte) ch, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb}, p);
            }
        }
    }

    @Test
    public void requestWaitsHoldTheDeviceUntilTheirTimeout() throws Exception {
        // The reply wait is set to 600 ms before login, so the muted query gives up after about
        // that long.
        AV_IN_NetParam net = new AV_IN_NetParam();
        net.nWaitTime = 600;
        AVNetSDK.AV_SetNetworkParam(net);
        AV_HANDLE dev = cam.login();
        cam.camera.muted.add(0xA4);
        int[] result = new int[2];
        Thread query = new Thread(() -> {
            result[0] = AVNetSDK.AV_QuerrySystemInfo(dev, sysInfo(Afkinc.SYSINFO_DEVICE_VERSION), new AV_OUT_SysInfo()) ? 1 : 0;
            result[1] = AVNetSDK.AV_GetLastError();
        });
        long start = System.currentTimeMillis();
        query.start();
        assertTrue(cam.camera.await("unanswered a4", 2000));
        AV_IN_PTZ ptz = new AV_IN_PTZ();
        ptz.nType = 3;
        // The PTZ command is held back while the query waits. It returns only after the query has
        // timed out, as the elapsed-time check shows.
        assertTrue(AVNetSDK.AV_ControlPTZ(dev, ptz, null));
        assertTrue(System.currentTimeMillis() - start >= 550);   // sent once the query gave up
        assertTrue(cam.camera.await("ptz 0 3 0", 1000));
        query.join(1000);
        // The query fails, and the last error read in its own thread right after the call is
        // AV_NET_WAIT_TIMEOUT.
        assertArrayEquals(new int[] {0, AVNetSDK.AV_NET_WAIT_TIMEOUT}, result);
    }

    @Test
    public void droppedConnectionReachesTheListenersAndLaterCallsFail() throws Exception {
        BlockingQueue<Object> reports = new ArrayBlockingQueue<>(10);
        AV_IN_Login in = cam.in("admin", "admin");
        // When the link drops, the login's listener reports the device handle, false, and the
        // camera's address and port.
        in.connStatusListener = (h, connected, ip, port, user) -> {
            reports.add(Arrays.asList(h, connected, ip, port));
            return 0;
        };
        AV_HANDLE dev = cam.login(in, new AV_OUT_Login());
        AV_IN_RealPlay play = new AV_IN_RealPlay();
        // The live view's listener reports its own handle, false, and the login handle it belongs
        // to.
        play.netWorkListener = (h, connected, login, user) -> reports.add(Arrays.asList(h, connected, login));
        AV_HANDLE rp = AVNetSDK.AV_RealPlay(dev, play, new AV_OUT_RealPlay());
        AV_IN_RealPlay none = new AV_IN_RealPlay();
        none.nChannelID = 9;   // no such channel: refused, and then told nothing
        none.netWorkListener = play.netWorkListener;
        assertNull(AVNetSDK.AV_RealPlay(dev, none, new AV_OUT_RealPlay()));
        // Stopping the camera closes its sockets, which the SDK sees as a dropped connection.
        cam.camera.stop();
        assertEquals(Arrays.asList(dev, false, "127.0.0.1", cam.camera.getPort()), reports.poll(3, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(rp, false, dev), reports.poll(1, TimeUnit.SECONDS));
        // No third report comes within 300 ms, so the refused play on channel 9 left no listener
        // behind.
        assertNull(reports.poll(300, TimeUnit.MILLISECONDS));
        // Calls on the old login handle fail and set AV_DEV_DISCONNECT as the last error.
        assertFalse(AVNetSDK.AV_QuerrySystemInfo(dev, sysInfo(Afkinc.SYSTEM_INFO_DEV_ATTR), new AV_OUT_SysInfo()));
        assertEquals(AVNetSDK.AV_DEV_DISCONNECT, AVNetSDK.AV_GetLastError());
        assertFalse(AVNetSDK.AV_ControlPTZ(dev, new AV_IN_PTZ(), null));
        assertEquals(AVNetSDK.AV_DEV_DISCONNECT, AVNetSDK.AV_GetLastError());
    }
}
