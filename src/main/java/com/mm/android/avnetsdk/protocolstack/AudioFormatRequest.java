package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.Afkinc;

/**
 * Talk audio format query: the system-info query of type 0x0a, answered by 0xb4 with [8]=0x0a.
 */
public class AudioFormatRequest extends SysInfoRequest {

	public AudioFormatRequest() {
		super(Afkinc.SYSINFO_AUDIO_TALK_PROPERTY, null);
	}
}
