/*
 * Tests that read and write device configs through AVNetSDK against the camera from CameraRule,
 * once for each config version the camera offers: f6 by default, then f5 and binary. The get and
 * set helpers use the named Ex calls for one channel or, with -1, for all channels, and they fail
 * the test when a call fails. roundTripEncode and roundTripEventConfigs are shared across the
 * versions, so the same edits are checked on each. configVersion and channels are set on the
 * camera before cam.login, since that first login starts it. The binary test also uses the typed
 * AV_IN_Config calls through config and the one-argument get.
 */
package com.mm.android.avnetsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.android.avnetsdk.module.config.CF6Config;
import com.mm.android.avnetsdk.module.config.ConfigUitl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_IN_NetParam;
import com.mm.android.avnetsdk.param.AV_IN_NewConfig;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfig;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.param.Afkinc;
import com.mm.android.avnetsdk.param.E_ConfigType;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.SMReceiverRequest;
import com.mm.android.avnetsdk.protocolstack.entity.config.Alarm;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.DDNS;
import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeCapabilities;
import com.mm.android.avnetsdk.protocolstack.entity.config.FlashLight;
import com.mm.android.avnetsdk.protocolstack.entity.config.MotionDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.Record;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Configs read and written through AVNetSDK: what a set wrote is what a later get reads. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Rule
    public CameraRule cam = new CameraRule();
    /**
     * The device handle, set by each test from cam.login before any helper runs.
     */
    AV_HANDLE dev;

    /**
     * Reads a named config for one channel; the assert message names the config whose read failed.
     */
    Object get(String name, int channel) {
        AV_IN_NewConfigEx in = new AV_IN_NewConfigEx();
        in.strCfgName = name;
        in.nChannelID = channel;
        AV_OUT_NewConfigEx out = new AV_OUT_NewConfigEx();
        assertTrue(name, AVNetSDK.AV_GetNewDeviceConfigEx(dev, in, out));
        return out.retBuffer;
    }

    /**
     * Writes a named config; the out parameter is never read.
     */
    void set(String name, int channel, Object value) {
        AV_IN_NewConfigEx in = new AV_IN_NewConfigEx();
        in.strCfgName = name;
        in.nChannelID = channel;
        in.setBuffer = value;
        assertTrue(name, AVNetSDK.AV_SetNewDeviceConfigEx(dev, in, new AV_OUT_NewConfigEx()));
    }

    @SuppressWarnings("unchecked")
    static Encode encode(Object list) {
        return ((List<Encode>) list).get(0);
    }

    /** Encode on channel 1: changed, set, read back; channel 0 keeps its own. */
    void roundTripEncode() {
        Object encode = get("Encode", 1);
        // The list is edited in place, and the same object is set back.
        encode(encode).mainFormat[0].VideoFPS = 12;
        set("Encode", 1, encode);
        assertEquals(12, encode(get("Encode", 1)).mainFormat[0].VideoFPS);
        // Channel 0 keeps its value of 25, so the set touched only channel 1.
        assertEquals(25, encode(get("Encode", 0)).mainFormat[0].VideoFPS);
    }

    /** Alarm, motion and blind detect, record plan on channel 1: changed, set, read back (the plan returned). */
    Record roundTripEventConfigs() {
        Alarm alarm = (Alarm) get("Alarm", 1);
        alarm.tables[0].enable = true;
        set("Alarm", 1, alarm);
        assertTrue(((Alarm) get("Alarm", 1)).tables[0].enable);
        MotionDetect motion = (MotionDetect) get("MotionDetect", 1);
        // Row 0 of the region is a bit mask, read back unchanged.
        motion.tables[0].region[0] = 0b1011;
        set("MotionDetect", 1, motion);
        assertEquals(0b1011, ((MotionDetect) get("MotionDetect", 1)).tables[0].region[0]);
        BlindDetect blind = (BlindDetect) get("BlindDetect", 1);
        blind.tables[0].level = 6;
        set("BlindDetect", 1, blind);
        assertEquals(6, ((BlindDetect) get("BlindDetect", 1)).tables[0].level);
        Record record = (Record) get("Record", 1);
        record.tables[0].preRecord = 9;
        // Both a plain field and one time section of the schedule are changed; the caller checks
        // preRecord on the plan returned.
        record.tables[0].stuTimeSect[2][0].nBeginHour = 7;
        set("Record", 1, record);
        record = (Record) get("Record", 1);
        assertEquals(7, record.tables[0].stuTimeSect[2][0].nBeginHour);
        return record;
    }

    /** The encode capabilities of channel 0's main stream. */
    EncodeCapabilities caps() {
        AV_IN_ConfigCaps in = new AV_IN_ConfigCaps();
        // Capabilities are asked for using channel 0's current encode list and its main stream.
        in.encodeArray = (List<Encode>) get("Encode", 0);
        in.streamType = "Main";
        AV_OUT_ConfigCaps caps = new AV_OUT_ConfigCaps();
        assertTrue(AVNetSDK.AV_GetConfigCaps(dev, in, caps));
        // The first entry answers for channel 0.
        return caps.Capabilities.get(0);
    }

    @Test
    public void f6ConfigsAndCaps() throws Exception {
        dev = cam.login();
        // a protocol probe that times out is no answer: the config call fails, the next one asks again
        AV_IN_NetParam net = new AV_IN_NetParam();
        // A short wait makes the muted probe time out quickly.
        net.nWaitTime = 300;
        AVNetSDK.AV_SetNetworkParam(net);
        // The camera now leaves 0xA4 unanswered.
        cam.camera.muted.add(0xA4);
        AV_IN_NewConfigEx stalled = new AV_IN_NewConfigEx();
        stalled.strCfgName = "Encode";
        // With no answer to the probe, the read fails rather than going on without a config
        // version.
        assertFalse(AVNetSDK.AV_GetNewDeviceConfigEx(dev, stalled, new AV_OUT_NewConfigEx()));
        cam.camera.muted.clear();
        // The default network parameters are restored, so the following calls get their normal
        // wait.
        AVNetSDK.AV_SetNetworkParam(new AV_IN_NetParam());
        roundTripEncode();
        // Once the probe is answered, the device's version is f6.
        assertEquals(Afk_dvrdevice_info.config_version_type.f6, ConfigUitl.getVersionType((CDevice) dev));
        assertEquals(9, roundTripEventConfigs().tables[0].preRecord);
        // DDNS is device-wide and is read with channel -1.
        DDNS ddns = (DDNS) get("DDNS", -1);
        ddns.tables[0].hostName = "gate";
        set("DDNS", -1, ddns);
        assertEquals("gate", ((DDNS) get("DDNS", -1)).tables[0].hostName);
        FlashLight flash = (FlashLight) get("FlashLight", 0);
        flash.brightness = 80;
        set("FlashLight", 0, flash);
        assertEquals(80, ((FlashLight) get("FlashLight", 0)).brightness);
        AV_IN_NewConfig other = new AV_IN_NewConfig();   // only FlashLight and ANY are read by name
        other.strCfgName = "flashlight";
        // The lower-case name does not match FlashLight, so this read fails.
        assertFalse(new CF6Config().getF6Config((CDevice) dev, other, new AV_OUT_NewConfig()));

        AV_OUT_AlarmCaps alarmCaps = new AV_OUT_AlarmCaps();
        assertTrue(AVNetSDK.AV_GetAlarmCaps(dev, new AV_IN_AlarmCaps(), alarmCaps));
        // The camera reports a PIR alarm.
        assertTrue(alarmCaps.alarmCaps.AlarmPir);
        // The f6 camera's main stream tops out at a BitRateMax of 4096.
        assertEquals(4096, caps().mainFormat[0].BitRateMax);
    }

    @Test
    public void f5Configs() throws Exception {
        // Chosen before login, since the login starts the camera.
        cam.camera.configVersion = "f5";
        dev = cam.login();
        roundTripEncode();
        assertEquals(9, roundTripEventConfigs().tables[0].preRecord);
        // computed here from the camera's capabilities: D1's front capture and its assist stream sizes
        EncodeCapabilities caps = caps();
        assertEquals(20, caps.mainFormat[0].FPSMax);
        assertEquals(List.of("CIF", "QCIF"), caps.extraFormat[0].VideoResolutionTypes);
        AV_IN_NewConfig in = new AV_IN_NewConfig();
        in.strCfgName = "VideoColor";
        // VideoColor goes as raw JSON bytes through the non-Ex calls, and the get hands the same
        // bytes back.
        in.setBuffer = "{\"VideoColor\":{\"Brightness\":60}}".getBytes();
        assertTrue(AVNetSDK.AV_SetNewDeviceConfig(dev, in, new AV_OUT_NewConfig()));
        AV_OUT_NewConfig out = new AV_OUT_NewConfig();
        assertTrue(AVNetSDK.AV_GetNewDeviceConfig(dev, in, out));
        assertEquals("{\"VideoColor\":{\"Brightness\":60}}", new String((byte[]) out.value));

        // an encode config that a set can't merge into (no formats on channel 2): that channel's set fails, and so does all
        AV_IN_NewConfig bare = new AV_IN_NewConfig();
        bare.strCfgName = "Encode";
        bare.nChannelID = 2;
        bare.setBuffer = "{\"Encode\":{}}".getBytes();
        // The raw set of an empty Encode is accepted and leaves channel 2 without formats.
        assertTrue(AVNetSDK.AV_SetNewDeviceConfig(dev, bare, new AV_OUT_NewConfig()));
        Encode e = encode(get("Encode", 0));
        AV_IN_NewConfigEx set = new AV_IN_NewConfigEx();
        set.strCfgName = "Encode";
        set.nChannelID = 2;
        set.setBuffer = List.of(e);
        // The Ex set for channel 2 now has nothing to merge into, so it fails.
        assertFalse(AVNetSDK.AV_SetNewDeviceConfigEx(dev, set, new AV_OUT_NewConfigEx()));
        set.nChannelID = -1;
        // A set for all channels includes channel 2, so it fails as a whole.
        set.setBuffer = List.of(e, e, e, e);
        assertFalse(AVNetSDK.AV_SetNewDeviceConfigEx(dev, set, new AV_OUT_NewConfigEx()));
    }

    /**
     * Builds the typed input for AV_SetDeviceConfig and AV_GetDeviceConfig; setBuffer is left for
     * callers that write raw bytes.
     */
    AV_IN_Config config(E_ConfigType type, int cfgType, Object value) {
        AV_IN_Config in = new AV_IN_Config();
        in.type = type;
        in.nNormalCfgType = cfgType;
        in.value = value;
        return in;
    }

    /**
     * Reads a typed config and fails the test if the call fails.
     */
    Object get(AV_IN_Config in) {
        AV_OUT_Config out = new AV_OUT_Config();
        assertTrue(AVNetSDK.AV_GetDeviceConfig(dev, in, out));
        return out.value;
    }

    @Test
    public void binaryConfigs() throws Exception {
        cam.camera.configVersion = "binary";
        cam.camera.channels = 36;   // more names than 16 slots, more channels than an event's 32-bit masks
        dev = cam.login();
        AV_IN_Config color = config(E_ConfigType.NORMAL_CFG, Afkinc.CONFIG_TYPE_COLOR, null);
        // The color config goes as raw bytes and comes back the same.
        color.setBuffer = new byte[] {1, 2, 3};
        assertTrue(AVNetSDK.AV_SetDeviceConfig(dev, color, new AV_OUT_Config()));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) get(color));
        String[] set = new String[36];
        // One name per channel, 36 in all; the long name for channel 1 tests the slot size.
        Arrays.setAll(set, i -> "Camera " + i);
        set[1] = "Yard by the road, as seen from the gate at night";
        AV_IN_Config names = config(E_ConfigType.CHANNEL_NAME, 0, set);
        assertTrue(AVNetSDK.AV_SetDeviceConfig(dev, names, new AV_OUT_Config()));
        set[1] = set[1].substring(0, 31);   // cut to its 32-byte slot, of which the camera keeps 31
        assertArrayEquals(set, (String[]) get(names));
        SMReceiverRequest sms = new SMReceiverRequest();
        sms.m_enable = 1;
        sms.m_title = "Alarm";
        // Two mobile numbers, read back in the same order.
        sms.m_mobileNumbers = new String[] {"13900000001", "13900000002"};
        AV_IN_Config mms = config(E_ConfigType.MMS_CFG, 0, sms);
        assertTrue(AVNetSDK.AV_SetDeviceConfig(dev, mms, new AV_OUT_Config()));
        assertArrayEquals(sms.m_mobileNumbers, ((SMReceiverRequest) get(mms)).m_mobileNumbers);

        // the named configs on a binary device: DDNS as text, the others through the native structures
        DDNS ddns = (DDNS) get("DDNS", -1);
        ddns.tables[0].hostName = "gate";
        set("DDNS", -1, ddns);
        assertEquals("gate", ((DDNS) get("DDNS", -1)).tables[0].hostName);
        List<Encode> encodes = (List<Encode>) get("Encode", -1);
        // Channel -1 gives one Encode per channel, all 36 of them.
        assertEquals(36, encodes.size());
        encodes.get(1).mainFormat[0].VideoFPS = 12;
        // Main and extra stream changes for channel 1 travel in the same list.
        encodes.get(1).extraFormat[0].VideoCompression = "MPEG4";
        set("Encode", -1, encodes);
        Encode one = encode(get("Encode", 1));
        assertEquals(12, one.mainFormat[0].VideoFPS);
        assertEquals("MPEG4", one.extraFormat[0].VideoCompression);
        // Channel 0 keeps its default.
        assertEquals(25, encode(get("Encode", 0)).mainFormat[0].VideoFPS);
        // one channel's own list, as a get for that channel answers it, is set back for that channel
        Object encode = get("Encode", 3);
        encode(encode).mainFormat[0].VideoFPS = 6;
        set("Encode", 3, encode);
        assertEquals(6, encode(get("Encode", 3)).mainFormat[0].VideoFPS);
        // Channel 2 keeps 25, so the single-channel set stayed on channel 3.
        assertEquals(25, encode(get("Encode", 2)).mainFormat[0].VideoFPS);
        // The shared round trips also pass on the binary device.
        roundTripEventConfigs();

        // an event config is one buffer of every channel: a set for all is seen through one, and the reverse
        Alarm alarm = (Alarm) get("Alarm", -1);
        // Tables 0 and 3 are the entries of channels 0 and 3 in the all-channel list.
        alarm.tables[0].enable = alarm.tables[3].enable = true;
        alarm.tables[3].eventHandler.recordChannels = new int[] {2};
        alarm.tables[3].eventHandler.tourChannels = new int[] {1, 3};
        set("Alarm", -1, alarm);
        // A get for channel 3 returns its entry alone at index 0, with the handler channels
        // written for it.
        alarm = (Alarm) get("Alarm", 3);
        assertTrue(alarm.tables[0].enable);
        assertArrayEquals(new int[] {2}, alarm.tables[0].eventHandler.recordChannels);
        assertArrayEquals(new int[] {1, 3}, alarm.tables[0].eventHandler.tourChannels);
        // Channel 0's entry was enabled by the same set.
        assertTrue(((Alarm) get("Alarm", 0)).tables[0].enable);
        MotionDetect motion = (MotionDetect) get("MotionDetect", 1);
        motion.tables[0].enable = true;
        motion.tables[0].level = 5;
        set("MotionDetect", 1, motion);
        // The channel 1 set shows up at index 1 of the all-channel list.
        motion = (MotionDetect) get("MotionDetect", -1);
        assertTrue(motion.tables[1].enable);
        assertEquals(5, motion.tables[1].level);
    }
}
