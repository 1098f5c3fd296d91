/*
 * Tests AVNetSDK calls outside the camera screens, with one test per group: LAN search and address
 * change; user rights and password change; system info and device type; live view with recording
 * and snapshot; alarm I/O, talk formats and push registration; GPS and front-end capture; and the
 * errors of calls made after cleanup or with a wrong handle. Most tests log in through CameraRule
 * and check replies that the camera computes from its seed data, often by waiting for the events
 * it logs. rgb turns a colour into the three bytes that the camera's stream and recording payloads
 * start with.
 */
package com.mm.android.avnetsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonPrimitive;
import com.mm.android.avnetsdk.param.AV_Audio_Format;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Capture;
import com.mm.android.avnetsdk.param.AV_IN_GPS;
import com.mm.android.avnetsdk.param.AV_IN_IOControl;
import com.mm.android.avnetsdk.param.AV_IN_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_IN_ModifyPW;
import com.mm.android.avnetsdk.param.AV_IN_OperateAccount;
import com.mm.android.avnetsdk.param.AV_IN_ProductDefinition;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarm;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarmStop;
import com.mm.android.avnetsdk.param.AV_IN_QueryIOControlState;
import com.mm.android.avnetsdk.param.AV_IN_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_SearchLanDevice;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_IN_TalkFormat;
import com.mm.android.avnetsdk.param.AV_Login_ErrorCode;
import com.mm.android.avnetsdk.param.AV_ModifyPW_ErrorCode;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_OperateAccount;
import com.mm.android.avnetsdk.param.AV_OUT_ProductDefinition;
import com.mm.android.avnetsdk.param.AV_OUT_QueryIOControlState;
import com.mm.android.avnetsdk.param.AV_OUT_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_TalkFormat;
import com.mm.android.avnetsdk.param.Afkinc;
import com.mm.android.avnetsdk.param.E_AccountType;
import com.mm.android.avnetsdk.param.LanDevice;
import com.mm.android.avnetsdk.param.SearchLanDeviceListener;
import com.mm.android.avnetsdk.protocolstack.AuthType;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassDevATTR;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;
import com.mm.android.tplayer.MulticastClient;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Camera;

/** The camera SDK's public calls beyond the camera screens, one group each, through AVNetSDK. */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    @Rule
    public CameraRule cam = new CameraRule();

    /**
     * Splits 0xRRGGBB into R, G and B, and the casts keep the low 8 bits of each. For example,
     * 0x00FF00 gives 0, -1, 0.
     */
    static byte[] rgb(int colour) {
        return new byte[] {(byte) (colour >> 16), (byte) (colour >> 8), (byte) colour};
    }

    @Test
    public void lanSearchFindsTheCameraAndChangesItsAddress() throws Exception {
        cam.in("admin", "admin");
        // The SDK's search is sent to the camera's UDP port on loopback, where the camera answers
        // DHDiscover.search.
        MulticastClient.s_strGroup = "127.0.0.1";
        MulticastClient.s_nPort = cam.camera.getSearchPort();
        BlockingQueue<LanDevice> found = new LinkedBlockingQueue<>();
        AV_IN_SearchLanDevice search = new AV_IN_SearchLanDevice();
        search.searchDeviceListener = new SearchLanDeviceListener() {
            public void onFindDevice(int id, LanDevice device) {
                found.add(device);
            }

            // The end of the search is not awaited. The test polls found with a timeout instead.
            public void onSearchFinish() {
            }
        };
        assertTrue(AVNetSDK.AV_StartSearchLanDevice(search, null));
        LanDevice dev = found.poll(3, TimeUnit.SECONDS);
        // The camera's reply carries its MAC, the loopback address and the TCP port that the SDK
        // logs in on.
        assertEquals("00:16:3e:00:04:04", dev.MAC);
        assertEquals("127.0.0.1", dev.IPV4.IPAddress);
        assertEquals(cam.camera.getPort(), dev.port);
        dev.IPV4.IPAddress = "127.0.0.2";
        dev.username = "admin";
        dev.password = "wrong";
        AV_IN_ModifyLanDevice modify = new AV_IN_ModifyLanDevice();
        modify.lanDevice = dev;
        // The camera accepts the change only when the password field matches an MD5 digest built
        // from the user's stored password, a realm and the random value it handed out. A wrong
        // password gives result false, and the call returns false.
        assertFalse(AVNetSDK.AV_ModifyLanDevice(modify, null));
        dev.password = "admin";
        assertTrue(AVNetSDK.AV_ModifyLanDevice(modify, null));
        assertTrue(AVNetSDK.AV_StartSearchLanDevice(search, null));
        // A second search shows that the camera kept the new address in its LAN settings and now
        // reports it.
        assertEquals("127.0.0.2", found.poll(3, TimeUnit.SECONDS).IPV4.IPAddress);
        AVNetSDK.AV_StopSearchLanDevice();
    }

    /**
     * Asks whether the logged-in user holds a right of this type on this channel. The query itself
     * must succeed, so a false return means the right is missing, never that the call failed.
     */
    static boolean has(AV_HANDLE dev, AuthType type, int channel) {
        AV_IN_QueryUserInfo in = new AV_IN_QueryUserInfo();
        in.authTpe = type;
        in.nChanneID = channel;
        AV_OUT_QueryUserInfo out = new AV_OUT_QueryUserInfo();
        assertTrue(AVNetSDK.AV_QuerryUserInfo(dev, in, out));
        return out.bHasPermission;
    }

    /**
     * Sends a change whose confirmation equals the new password. AV_OperateAccount returns true
     * even when the change is refused; the outcome is carried in errorCode.
     */
    static AV_ModifyPW_ErrorCode changePassword(AV_HANDLE dev, String old, String now) {
        AV_IN_ModifyPW pw = new AV_IN_ModifyPW();
        pw.oldPassword = old;
        pw.newPassword = now;
        pw.checkPassword = now;
        AV_IN_OperateAccount in = new AV_IN_OperateAccount();
        in.accountTpe = E_AccountType.MODIFY_PASSWORD;
        in.value = pw;
        AV_OUT_OperateAccount out = new AV_OUT_OperateAccount();
        assertTrue(AVNetSDK.AV_OperateAccount(dev, in, out));
        return out.errorCode;
    }

    @Test
    public void userRightsAndPasswordChange() throws Exception {
        AV_HANDLE admin = cam.login();
        AV_HANDLE guest = cam.login(cam.in("guest", "guest"), new AV_OUT_Login());
        assertTrue(has(admin, AuthType.ACCOUNT, 0));
        // Admin's monitor right reaches channel 3, while guest's covers channel 0 only.
        assertTrue(has(admin, AuthType.MONITOR, 3));
        assertTrue(has(guest, AuthType.MONITOR, 0));
        assertFalse(has(guest, AuthType.MONITOR, 1));
        assertFalse(has(guest, AuthType.ACCOUNT, 0));
        // The guest, who lacks the account right, gets AV_ModifyPW_noPremission. Admin with a
        // wrong old password gets AV_ModifyPW_Error.
        assertEquals(AV_ModifyPW_ErrorCode.AV_ModifyPW_noPremission, changePassword(guest, "guest", "x"));
        assertEquals(AV_ModifyPW_ErrorCode.AV_ModifyPW_Error, changePassword(admin, "nimda", "s3cret"));
        assertEquals(AV_ModifyPW_ErrorCode.AV_ModifyPW_Success, changePassword(admin, "admin", "s3cret"));
        AV_OUT_Login out = new AV_OUT_Login();
        // After the change the old password fails with the password error code, and the new one
        // logs in.
        assertNull(cam.login(cam.in("admin", "admin"), out));
        assertEquals(AV_Login_ErrorCode.AV_Login_Error_Password, out.emErrorCode);
        assertNotNull(cam.login(cam.in("admin", "s3cret"), out));
        cam.camera.data.getAsJsonArray("rights").remove(new JsonPrimitive("Account"));   // an older firmware: no account right
        // Rights are asked of the camera on each query rather than kept from login, so removing
        // Account from the seed data is seen by the admin session already open.
        assertFalse(has(admin, AuthType.ACCOUNT, 0));
    }

    @Test
    public void systemInfoAndDeviceType() throws Exception {
        AV_HANDLE dev = cam.login();
        AV_OUT_SysInfo out = new AV_OUT_SysInfo();
        // The DEV_ATTR reply is decoded into a ClassDevATTR whose alarm counts equal the camera's
        // 4 inputs and 2 outputs.
        assertTrue(AVNetSDK.AV_QuerrySystemInfo(dev, SdkRulesTest.sysInfo(Afkinc.SYSTEM_INFO_DEV_ATTR), out));
        assertEquals(4, ((ClassDevATTR) out.val).iAlarmInCaps);
        assertEquals(2, ((ClassDevATTR) out.val).iAlarmOutCaps);
        assertTrue(AVNetSDK.AV_QuerrySystemInfo(dev, SdkRulesTest.sysInfo(Afkinc.SYSINFO_DEVICE_ID), out));
        // The device ID arrives as raw bytes in out.val.
        assertEquals("DVR0404-0001", new String((byte[]) out.val));
        AV_IN_ProductDefinition in = new AV_IN_ProductDefinition();
        in.strCfgName = Afkinc.MAGICBOX_GETDEVICETYPE;
        AV_OUT_ProductDefinition type = new AV_OUT_ProductDefinition();
        // The device type comes from a config call named by strCfgName, not from system info.
        assertTrue(AVNetSDK.AV_GetDeviceType(dev, in, type));
        assertEquals("DVR-0404", type.retBuffer);
    }

    @Test
    public void liveViewRecordsToAFileAndSnapsItsPicture() throws Exception {
        AV_HANDLE dev = cam.login();
        AV_IN_RealPlay in = new AV_IN_RealPlay();
        // Channel 2's colour is 0x0000FF, so the saved data must start 0, 0, -1. This tells its
        // frames apart from those of other channels.
        in.nChannelID = 2;
        in.playView = new BasicGLSurfaceView(RuntimeEnvironment.getApplication());
        AV_HANDLE play = AVNetSDK.AV_RealPlay(dev, in, new AV_OUT_RealPlay());
        AV_IN_StartRecord record = new AV_IN_StartRecord();
        record.filePath = "ch2.dav";   // in the working folder
        // A bare file name is written in the working folder. The file is deleted so that later
        // runs start without it.
        assertTrue(AVNetSDK.AV_StartRecord(play, record, null));
        assertTrue(AVNetSDK.AV_StopRecord(play));
        assertTrue(new File("ch2.dav").delete());
        FileUtils.deleteDirectory(new File("target/live"));   // the recording makes its folder
        record.filePath = "target/live/ch2.dav";
        assertTrue(AVNetSDK.AV_StartRecord(play, record, null));
        // The camera sends a 1000-byte frame every 40 ms, so about seven frames arrive in 300 ms,
        // enough for the 2000-byte minimum below and for a snapshot.
        Thread.sleep(300);
        assertTrue(AVNetSDK.AV_SnapPicture(play, "target/live/ch2.bmp", 100));
        assertTrue(AVNetSDK.AV_StopRecord(play));
        assertTrue(AVNetSDK.AV_StopRealPlay(play));
        byte[] stream = Files.readAllBytes(new File(record.filePath).toPath());
        assertTrue(stream.length >= 2000);
        // The saved stream starts with a frame payload, whose first three bytes are the channel
        // colour.
        assertArrayEquals(rgb(Camera.colour(2)), Arrays.copyOf(stream, 3));
        byte[] bmp = Files.readAllBytes(new File("target/live/ch2.bmp").toPath());
        // A BMP with the usual 54 bytes of headers stores its first pixel at 54, blue first.
        // Reading 56, 55 and 54 therefore gives R, G and B.
        assertArrayEquals(rgb(Camera.colour(2)), new byte[] {bmp[56], bmp[55], bmp[54]});   // BGR
    }

    @Test
    public void alarmIoTalkFormatAndPushRegistration() throws Exception {
        AV_HANDLE dev = cam.login();
        AV_IN_QueryIOControlState query = new AV_IN_QueryIOControlState();
        query.nType = Afkinc.DH_ALARMINPUT;
        AV_OUT_QueryIOControlState states = new AV_OUT_QueryIOControlState();
        assertTrue(AVNetSDK.AV_QueryIOControlState(dev, query, states));
        // The input states come from the camera's seed data, in which only the second input is
        // active.
        assertArrayEquals(new boolean[] {false, true, false, false}, states.bStates);
        AV_IN_IOControl set = new AV_IN_IOControl();
        set.nType = Afkinc.DH_ALARMOUTPUT;
        set.bStates = new boolean[] {true, false};
        // The camera stores the new output states and logs them, so the query below reads back
        // what was set.
        assertTrue(AVNetSDK.AV_IOControl(dev, set));
        query.nType = Afkinc.DH_ALARMOUTPUT;
        assertTrue(AVNetSDK.AV_QueryIOControlState(dev, query, states));
        assertArrayEquals(new boolean[] {true, false}, states.bStates);

        AV_OUT_TalkFormat formats = new AV_OUT_TalkFormat();
        assertTrue(AVNetSDK.AV_QueryTalkFormat(dev, new AV_IN_TalkFormat(), formats));
        // The camera reports three formats, each with bitrate 8000 and 16 bits, in the order of
        // its talkFormats list. The check compares the list's text form.
        assertEquals("[type:1, bitrate:8000, bit:16, type:2, bitrate:8000, bit:16, type:3, bitrate:8000, bit:16]",
                formats.lstAudioFormat.toString());

        AV_IN_PushAlarm push = new AV_IN_PushAlarm();
        push.strRegisterId = "pad-1";
        assertTrue(AVNetSDK.AV_StartPushAlarm(dev, push, null));
        AV_IN_PushAlarmStop stop = new AV_IN_PushAlarmStop();
        stop.strRegisterId = "pad-1";
        assertTrue(AVNetSDK.AV_StopPushAlarm(dev, stop));
        assertFalse(AVNetSDK.AV_StopPushAlarm(dev, stop));   // no longer registered
        // The failed stop leaves AV_ReturnData_Error as the last error.
        assertEquals(AVNetSDK.AV_ReturnData_Error, AVNetSDK.AV_GetLastError());
    }

    @Test
    public void gpsSubscriptionAndFrontEndCaptureDeliverUntilStopped() throws Exception {
        AV_HANDLE dev = cam.login();
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        AV_IN_GPS gps = new AV_IN_GPS();
        // Only len bytes from off belong to this message, so just that slice is turned into text.
        gps.dataListener = (h, data, off, len, info, user) -> {
            got.add(new String(data, off, len));
            return 0;
        };
        AV_HANDLE subscription = AVNetSDK.AV_SendGPSAlarm(dev, gps, null);
        // The camera sends its GPS text every 40 ms while subscribed, so the first message should
        // come well within two seconds.
        assertTrue(got.poll(2, TimeUnit.SECONDS).startsWith("Longitude:120.1234"));
        // Stopping goes through the subscription handle, not the login, and reaches the camera as
        // gps off.
        AVNetSDK.AV_StopGPSAlarm(subscription);
        assertTrue(cam.camera.await("gps off", 1000));

        BlockingQueue<byte[]> pictures = new LinkedBlockingQueue<>();
        AV_IN_Capture capture = new AV_IN_Capture();
        capture.nChannelID = 3;
        capture.dataListener = (h, data, off, len, info, user) -> {
            // Only the first three bytes of each picture are kept, which is enough to compare with
            // the channel colour.
            pictures.add(Arrays.copyOfRange(data, off, off + 3));
            return 0;
        };
        AV_HANDLE h = AVNetSDK.AV_CreateCapture(dev, capture, null);
        // The serial returned here is sent to the camera, which logs it, so the await checks this
        // very request.
        int serial = AVNetSDK.AV_StartCapture(h);
        assertTrue(cam.camera.await("capture 3 " + serial, 1000));
        assertArrayEquals(rgb(Camera.colour(3)), pictures.poll(2, TimeUnit.SECONDS));
        // Stopping needs the same serial back.
        assertTrue(AVNetSDK.AV_StopCapture(h, serial));
        assertTrue(cam.camera.await("capture 3 stop", 1000));
    }

    @Test
    public void callsFailWithoutStartupOrWithABadHandle() throws Exception {
        // After cleanup, login fails with the general error until AV_Startup is called again.
        AVNetSDK.AV_Cleanup();
        AV_OUT_Login out = new AV_OUT_Login();
        assertNull(AVNetSDK.AV_Login(cam.in("admin", "admin"), out));
        assertEquals(AV_Login_ErrorCode.AV_Login_Error, out.emErrorCode);
        assertTrue(AVNetSDK.AV_Startup("com.bradato.zjj_client_pad"));
        // An unknown user is told apart from a wrong password by AV_Login_Error_User.
        assertNull(cam.login(cam.in("nobody", "admin"), out));
        assertEquals(AV_Login_ErrorCode.AV_Login_Error_User, out.emErrorCode);

        // A null handle fails at once and sets AV_Invalid_Handle as the last error.
        assertNull(AVNetSDK.AV_RealPlay(null, new AV_IN_RealPlay(), null));
        assertEquals(AVNetSDK.AV_Invalid_Handle, AVNetSDK.AV_GetLastError());
        assertFalse(AVNetSDK.AV_SnapPicture(null, "target/x.bmp", 100));
        assertEquals(AVNetSDK.AV_Invalid_Handle, AVNetSDK.AV_GetLastError());
        AV_HANDLE dev = cam.login();
        assertFalse(AVNetSDK.AV_OpenAudio(dev));   // a login is no stream
        assertEquals(AVNetSDK.AV_Illegal_Param, AVNetSDK.AV_GetLastError());
        // A handle of a kind the SDK did not create counts as an illegal parameter, not as an
        // invalid handle.
        assertFalse(AVNetSDK.AV_QuerrySystemInfo(new AV_HANDLE() {}, SdkRulesTest.sysInfo(Afkinc.SYSTEM_INFO_DEV_ATTR), new AV_OUT_SysInfo()));
        assertEquals(AVNetSDK.AV_Illegal_Param, AVNetSDK.AV_GetLastError());
    }
}
