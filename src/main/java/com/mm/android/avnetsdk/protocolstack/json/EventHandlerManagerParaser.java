/*
 * Converts alarm-linkage settings between the device's binary structs (EVENT_HANDLER, PTZ_LINK,
 * CONFIG_WORKSHEET) and the SDK's entity objects, in both directions. Reading goes through
 * binaryToEventHandler and binaryToTimeSection, and writing goes through eventToBinary and
 * timeSectionToBinary. Channel sets travel as 32-bit masks: toChannels unpacks them into ascending
 * index arrays and channelsToBinary packs them back. Flags travel as 1/0 values, and PTZ and
 * attachment kinds travel as small integer codes mapped to fixed strings. The class holds no
 * state; each method is static and builds new objects, except timeSectionToBinary, which fills in
 * the worksheet passed to it.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.EVENT_HANDLER;
import com.mm.android.avnetsdk.protocolstack.classstruct.PTZ_LINK;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;
import com.mm.android.avnetsdk.protocolstack.classstruct.WEEKSECTION;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.PtzLink;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;

import java.util.ArrayList;
import java.util.List;

public class EventHandlerManagerParaser {

    /**
     * Number of PTZ link entries that ptzLinkToBinary writes, whatever the length of the entity
     * array.
     */
    private static final int N_SYS_CH = 16;
    /**
     * Bit width of a channel mask; toChannels and channelsToBinary both ignore channel indexes at
     * or above it.
     */
    private static final int CHANNEL_LEN = 32;

    /**
     * Values stored in EventHandler.attachmentType; on the wire, video is code 0 and picture is
     * code 1.
     */
    private static final String ATTACHMENT_TYPE_VIDEO = "video";
    private static final String ATTACHMENT_TYPE_PICTURE = "picture";

    /**
     * Values stored in PtzLink.type; their order matches the wire codes 0 to 3 used by toPTZ and
     * ptzLinkToBinary.
     */
    private static final String PTZ_CONTROL_TYPE_NONE = "None";
    private static final String PTZ_CONTROL_TYPE_PRESET = "Preset";
    private static final String PTZ_CONTROL_TYPE_TOUR = "Tour";
    private static final String PTZ_CONTROL_TYPE_PATTEN = "Pattern";

    /**
     * Builds an entity from a device struct field by field. Enable flags become true only when the
     * raw value is exactly 1, so 2 or -1 read as false. Each channel mask is unpacked with
     * channelSize as the upper limit, so mask 0x0F with channelSize 2 gives [0, 1]. Latches,
     * worksheet index, message-to-net, reserved fields and the snapshot and email numbers are
     * copied as raw values.
     */
    public static EventHandler binaryToEventHandler(EVENT_HANDLER bEventHandler, int channelSize) {
        EventHandler eventHandler = new EventHandler();
        eventHandler.recordEnable = toBoolen(bEventHandler.bRecordEn);
        eventHandler.recordChannels = toChannels(0, bEventHandler.dwRecord, channelSize);
        eventHandler.recordLatch = bEventHandler.iRecordLatch;
        eventHandler.tourEnable = toBoolen(bEventHandler.bTourEn);
        eventHandler.tourChannels = toChannels(0, bEventHandler.dwTour, channelSize);
        eventHandler.snapshotEnable = toBoolen(bEventHandler.bSnapEn);
        eventHandler.snapshotChannels = toChannels(0, bEventHandler.dwSnapShot, channelSize);
        eventHandler.alarmOutEnable = toBoolen(bEventHandler.bAlarmOutEn);
        eventHandler.alarmOutChannels = toChannels(0, bEventHandler.dwAlarmOut, channelSize);
        eventHandler.alarmOutLatch = bEventHandler.iAOLatch;
        eventHandler.ptzLinkEnable = toBoolen(bEventHandler.bPtzEn);
        // Yields one PtzLink per entry of the struct's array, carrying only the control type taken
        // from iType.
        eventHandler.ptzLink = toPTZ(bEventHandler.PtzLink);
        eventHandler.tipEnable = toBoolen(bEventHandler.bTip);
        eventHandler.mailEnable = toBoolen(bEventHandler.bMail);
        eventHandler.messageEnable = toBoolen(bEventHandler.bMessage);
        eventHandler.beepEnable = toBoolen(bEventHandler.bBeep);
        eventHandler.voiceEnable = toBoolen(bEventHandler.bVoice);
        // Copied directly rather than through toBoolen, unlike the other enable flags.
        eventHandler.ftpEnable = bEventHandler.bFtp;
        eventHandler.workSheet = bEventHandler.dwWorkSheet;
        eventHandler.matrixEnable = toBoolen(bEventHandler.bMatrixEn);
        eventHandler.matrixChannels = toChannels(0, bEventHandler.dwMatrix, channelSize);
        eventHandler.logEnable = toBoolen(bEventHandler.bLog);
        eventHandler.dejitter = bEventHandler.iEventLatch;
        eventHandler.messagetoNet = bEventHandler.bMessagetoNet;
        eventHandler.wiAlarmOut = bEventHandler.wiAlarmOut;
        eventHandler.mMSEnable = toBoolen(bEventHandler.bMMSEn);
        eventHandler.snapshotPeriod = bEventHandler.SnapshotPeriod;
        eventHandler.snapshotTimes = bEventHandler.SnapshotTimes;
        // Codes other than 0 and 1 fall back to video.
        eventHandler.attachmentType = toAttachmentType(bEventHandler.email_type);
        eventHandler.maxSize = bEventHandler.email_max_length;
        eventHandler.maxTimeLength = bEventHandler.email_max_time;
        eventHandler.reserved2 = bEventHandler.dReserved2;
        eventHandler.reserved = bEventHandler.dReserved;
        return eventHandler;
    }

    /**
     * Expands a worksheet into a grid indexed [day][section]; tsSchedule must hold at least 7 days
     * of 6 sections each, or indexing throws. Start times are copied as read. An end time is
     * rewritten only when its hour is above 23, so 24:00:00 becomes 23:59:59 while 23:75:00 stays
     * as read.
     */
    public static TimeSection[][] binaryToTimeSection(CONFIG_WORKSHEET bTimeSection) {
        TimeSection[][] timeSections = new TimeSection[7][6];
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                timeSections[i][j] = new TimeSection();
                timeSections[i][j].nEnable = bTimeSection.tsSchedule[i].timesection[j].enable;
                timeSections[i][j].nBeginHour = bTimeSection.tsSchedule[i].timesection[j].startHour;
                timeSections[i][j].nBeginMinute = bTimeSection.tsSchedule[i].timesection[j].startMinute;
                timeSections[i][j].nBeginSecond = bTimeSection.tsSchedule[i].timesection[j].startSecond;
                if (bTimeSection.tsSchedule[i].timesection[j].endHour > 23) {
                    // clamp an end past the day to 23:59:59
                    timeSections[i][j].nEndHour = 23;
                    timeSections[i][j].nEndMinute = 59;
                    timeSections[i][j].nEndSecond = 59;
                } else {
                    timeSections[i][j].nEndHour = bTimeSection.tsSchedule[i].timesection[j].endHour;
                    timeSections[i][j].nEndMinute = bTimeSection.tsSchedule[i].timesection[j].endMinute;
                    timeSections[i][j].nEndSecond = bTimeSection.tsSchedule[i].timesection[j].endSecond;
                }
            }
        }
        return timeSections;
    }

    /**
     * Returns the indexes of set bits from offset up to channelSize - 1, in ascending order. For
     * example, num = 10 (binary 1010), offset 0 and channelSize 4 give [1, 3]. It never returns
     * null; no set bits give an empty array. The mask holds channels 0 to 31 only.
     */
    private static int[] toChannels(int offset, int num, int channelSize) {
        List<Integer> channelList = new ArrayList<>();
        // Stops at whichever of channelSize or 32 is smaller, so a channelSize of 64 still reads
        // only bits 0 to 31.
        for (int i = offset; i < channelSize && i < CHANNEL_LEN; i++) {
            // Shifting then masking the lowest bit also works for bit 31, so a negative mask still
            // yields channel 31.
            if (((num >> i) & 1) == 1) {
                channelList.add(i);
            }
        }
        int[] channels;
        if (channelList.size() > 0) {
            channels = new int[channelList.size()];
            for (int i = 0; i < channels.length; i++) {
                channels[i] = channelList.get(i);
            }

        } else {
            channels = new int[0];
        }
        return channels;
    }

    /**
     * Only exactly 1 counts as true; any other value, including 2, gives false.
     */
    private static boolean toBoolen(int arg) {
        return arg == 1 ? true : false;
    }

    /**
     * Output length equals input length. Only iType is read: 0 maps to None, 1 to Preset, 2 to
     * Tour and 3 to Pattern, and any other code becomes None.
     */
    private static PtzLink[] toPTZ(PTZ_LINK[] bPtzLink) {
        int channelSize = bPtzLink.length;
        PtzLink[] ptzLink = new PtzLink[channelSize];
        for (int i = 0; i < channelSize; i++) {
            ptzLink[i] = new PtzLink();
            switch (bPtzLink[i].iType) {
                case 0:
                    ptzLink[i].type = PTZ_CONTROL_TYPE_NONE;
                    break;
                case 1:
                    ptzLink[i].type = PTZ_CONTROL_TYPE_PRESET;
                    break;
                case 2:
                    ptzLink[i].type = PTZ_CONTROL_TYPE_TOUR;
                    break;
                case 3:
                    ptzLink[i].type = PTZ_CONTROL_TYPE_PATTEN;
                    break;
                default:
                    ptzLink[i].type = PTZ_CONTROL_TYPE_NONE;
                    break;
            }

        }
        return ptzLink;
    }

    private static String toAttachmentType(int type) {
        String s;
        switch (type) {
            case 0:
                s = ATTACHMENT_TYPE_VIDEO;
                break;
            case 1:
                s = ATTACHMENT_TYPE_PICTURE;
                break;
            default:
                s = ATTACHMENT_TYPE_VIDEO;
                break;
        }
        return s;
    }


    /**
     * Reverses binaryToEventHandler: channel arrays are packed into 32-bit masks, booleans become
     * 1/0 ints, and mMSEnable becomes a byte. Snapshot period and count and the email size and
     * time are cast to byte, keeping only the low 8 bits, so 300 becomes 44. The attachment code
     * is 1 only for the exact string picture; anything else, including null, gives 0.
     */
    public static EVENT_HANDLER eventToBinary(EventHandler eventHandler, int channelSize) {
        EVENT_HANDLER bEventHandler = new EVENT_HANDLER();

        bEventHandler.bRecordEn = boolenToBinary(eventHandler.recordEnable);
        bEventHandler.dwRecord = channelsToBinary(eventHandler.recordChannels, CHANNEL_LEN);
        bEventHandler.bTourEn = boolenToBinary(eventHandler.tourEnable);
        bEventHandler.iRecordLatch = eventHandler.recordLatch;
        if (channelSize > CHANNEL_LEN) {
            bEventHandler.dwTour = channelsToBinary(eventHandler.tourChannels, CHANNEL_LEN);
            bEventHandler.dwTour = channelsToBinary(eventHandler.tourChannels, CHANNEL_LEN * 2);
        } else {
            bEventHandler.dwTour = channelsToBinary(eventHandler.tourChannels, CHANNEL_LEN);
        }
        bEventHandler.bSnapEn = boolenToBinary(eventHandler.snapshotEnable);
        bEventHandler.dwSnapShot = channelsToBinary(eventHandler.snapshotChannels, CHANNEL_LEN);
        bEventHandler.bAlarmOutEn = boolenToBinary(eventHandler.alarmOutEnable);
        bEventHandler.dwAlarmOut = channelsToBinary(eventHandler.alarmOutChannels, CHANNEL_LEN);
        bEventHandler.iAOLatch = eventHandler.alarmOutLatch;
        bEventHandler.bPtzEn = boolenToBinary(eventHandler.ptzLinkEnable);
        // Always yields 16 entries, padded or cut from the entity array as ptzLinkToBinary
        // describes.
        bEventHandler.PtzLink = ptzLinkToBinary(eventHandler.ptzLink);
        bEventHandler.bTip = boolenToBinary(eventHandler.tipEnable);
        bEventHandler.bMail = boolenToBinary(eventHandler.mailEnable);
        bEventHandler.bMessage = boolenToBinary(eventHandler.messageEnable);
        bEventHandler.bBeep = boolenToBinary(eventHandler.beepEnable);
        bEventHandler.bVoice = boolenToBinary(eventHandler.voiceEnable);
        bEventHandler.bFtp = eventHandler.ftpEnable;
        bEventHandler.dwWorkSheet = eventHandler.workSheet;
        bEventHandler.bMatrixEn = boolenToBinary(eventHandler.matrixEnable);
        bEventHandler.dwMatrix = channelsToBinary(eventHandler.matrixChannels, CHANNEL_LEN);
        bEventHandler.bLog = boolenToBinary(eventHandler.logEnable);
        bEventHandler.iEventLatch = eventHandler.dejitter;
        bEventHandler.bMessagetoNet = eventHandler.messagetoNet;
        bEventHandler.wiAlarmOut = eventHandler.wiAlarmOut;
        // The MMS flag goes out as a byte, unlike the other flags, which go out as ints.
        bEventHandler.bMMSEn = boolenToByte(eventHandler.mMSEnable);
        bEventHandler.SnapshotPeriod = (byte) eventHandler.snapshotPeriod;
        bEventHandler.SnapshotTimes = (byte) eventHandler.snapshotTimes;
        if (ATTACHMENT_TYPE_PICTURE.equals(eventHandler.attachmentType)) {
            bEventHandler.email_type = 1;
        } else {
            bEventHandler.email_type = 0;
        }
        bEventHandler.email_max_length = (byte) eventHandler.maxSize;
        bEventHandler.email_max_time = (byte) eventHandler.maxTimeLength;
        bEventHandler.dReserved = eventHandler.reserved;
        bEventHandler.dReserved2 = eventHandler.reserved2;
        return bEventHandler;
    }

    /**
     * Mutates and returns the worksheet passed in, setting iName and replacing tsSchedule with
     * freshly built arrays. timeSection must be at least 7 by 6 with no null cells. Values are
     * copied without the end-time clamp that binaryToTimeSection applies, so an end read in as
     * 24:00:00 goes back out as 23:59:59.
     */
    public static CONFIG_WORKSHEET timeSectionToBinary(CONFIG_WORKSHEET config_WORKSHEET, TimeSection[][] timeSection, int iName) {
        config_WORKSHEET.iName = iName;
        config_WORKSHEET.tsSchedule = new WEEKSECTION[7];
        for (int i = 0; i < 7; i++) {
            WEEKSECTION weeksection = new WEEKSECTION();
            weeksection.timesection = new TIMESECTION[6];
            for (int j = 0; j < 6; j++) {
                weeksection.timesection[j] = new TIMESECTION();
                weeksection.timesection[j].enable = timeSection[i][j].nEnable;
                weeksection.timesection[j].startHour = timeSection[i][j].nBeginHour;
                weeksection.timesection[j].startMinute = timeSection[i][j].nBeginMinute;
                weeksection.timesection[j].startSecond = timeSection[i][j].nBeginSecond;
                weeksection.timesection[j].endHour = timeSection[i][j].nEndHour;
                weeksection.timesection[j].endMinute = timeSection[i][j].nEndMinute;
                weeksection.timesection[j].endSecond = timeSection[i][j].nEndSecond;
            }
            config_WORKSHEET.tsSchedule[i] = weeksection;
        }
        return config_WORKSHEET;
    }

    /**
     * Always returns 16 entries. The first min(16, length) inputs get their type code and keep
     * param1 as iValue, and entries past 16 are dropped. Slots beyond the input length get type 0
     * and value 0.
     */
    private static PTZ_LINK[] ptzLinkToBinary(PtzLink[] ptzLinks) {
        PTZ_LINK[] bPtzLinks = new PTZ_LINK[N_SYS_CH];
        int len = ptzLinks.length;
        for (int i = 0; i < N_SYS_CH; i++) {
            PTZ_LINK ptz_LINK = new PTZ_LINK();
            if (i < len) {
                if (PTZ_CONTROL_TYPE_NONE.equals(ptzLinks[i].type)) {
                    ptz_LINK.iType = 0;
                    ptz_LINK.iValue = ptzLinks[i].param1;
                } else if (PTZ_CONTROL_TYPE_PRESET.equals(ptzLinks[i].type)) {
                    ptz_LINK.iType = 1;
                    ptz_LINK.iValue = ptzLinks[i].param1;
                } else if (PTZ_CONTROL_TYPE_TOUR.equals(ptzLinks[i].type)) {
                    ptz_LINK.iType = 2;
                    ptz_LINK.iValue = ptzLinks[i].param1;
                } else if (PTZ_CONTROL_TYPE_PATTEN.equals(ptzLinks[i].type)) {
                    ptz_LINK.iType = 3;
                    ptz_LINK.iValue = ptzLinks[i].param1;
                } else {
                    ptz_LINK.iType = 0;
                    ptz_LINK.iValue = ptzLinks[i].param1;
                }
            } else {
                ptz_LINK.iType = 0;
                ptz_LINK.iValue = 0;
            }
            bPtzLinks[i] = ptz_LINK;
        }

        return bPtzLinks;
    }

    /**
     * Sets bit n for each channel n below 32, so [1, 3] gives 10, the inverse of the toChannels
     * example. Duplicate channels set the same bit once, and channels of 32 or more are skipped. A
     * null or empty array gives 0.
     */
    private static int channelsToBinary(int[] channels, int offset) {
        int num = 0;
        if (channels == null || channels.length == 0) {
            return num;
        } else {
            for (int i = 0; i < channels.length; i++) {
                if (channels[i] < CHANNEL_LEN) {
                    // Channel 31 sets the sign bit and makes the mask negative; toChannels still
                    // reads it back as channel 31.
                    num = num | (1 << channels[i]);
                }
            }
        }
        return num;
    }

    private static int boolenToBinary(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Byte counterpart of boolenToBinary, needed for the byte-typed bMMSEn field.
     */
    private static byte boolenToByte(boolean b) {
        return b ? ((byte) 1) : ((byte) 0);
    }

}
