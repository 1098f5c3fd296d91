/*
 * Holds the actions linked to an event as public fields: channel arrays, latch and snapshot
 * settings, PTZ links, a schedule grid and enable flags for each action. No method here checks or
 * ties these fields together.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class EventHandler {
    public int[] recordChannels;
    public int recordLatch;
    public int delay;
    public int alarmOutLatch;
    public int[] alarmOutChannels;
    public int[] exAlarmOutChannels;
    public int[] snapshotChannels;
    public int ftpEnable;
    public int messagetoNet;
    public int wiAlarmOut;
    public int flashLatch;
    public int onVideoMessageEn;
    public int snapshotTimes;
    public int snapshotPeriod;
    public int maxSize;
    public int dejitter;
    public int maxTimeLength;
    public String attachmentType;
    public byte reserved2;
    public int[] matrixChannels;
    public int[] tourChannels;
    public PtzLink[] ptzLink;
    public int workSheet;
    /**
     * A 7-by-6 grid whose TimeSection entries all start null until filled.
     */
    public TimeSection[][] stuTimeSect = new TimeSection[7][6];
    /**
     * record, alarmOut, exAlarmOut, snapshot, matrix and tour default to 1, while their matching
     * enable flags default to false.
     */
    public int record = 1;
    public boolean recordEnable = false;
    public int alarmOut = 1;
    public boolean alarmOutEnable = false;
    public int exAlarmOut = 1;
    public boolean exAlarmOutEnable = false;
    public int snapshot = 1;
    public boolean snapshotEnable = false;
    /**
     * flashEnable is a Boolean left null, so unboxing it before it is set throws
     * NullPointerException.
     */
    public Boolean flashEnable = null;
    public boolean logEnable = false;
    public boolean mMSEnable = false;
    public boolean tipEnable;
    public boolean mailEnable = false;
    public int matrix = 1;
    public boolean matrixEnable = false;
    public boolean messageEnable = false;
    public int tour = 1;
    public boolean tourEnable = false;
    public boolean voiceEnable;
    public boolean beepEnable;
    public boolean ptzLinkEnable;
    /**
     * reserved starts as 13 zero bytes.
     */
    public byte[] reserved = new byte[13];
}
