/*
 * Stand-in for the camera SDK's native encryption library (libDahuaEncrypt, a name fixed by
 * com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper, which loads it before its helper
 * library). Nothing calls into it from Java, so it is empty: it only has to load.
 */
