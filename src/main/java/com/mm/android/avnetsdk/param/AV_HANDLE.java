package com.mm.android.avnetsdk.param;

/** A handle the SDK gives out: a login, a stream, a talk, a capture or a GPS subscription. */
public interface AV_HANDLE {
}
