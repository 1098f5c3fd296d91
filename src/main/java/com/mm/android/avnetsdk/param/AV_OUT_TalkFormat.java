/*
 * Collects the device's talk audio formats; the list starts empty rather than null.
 */
package com.mm.android.avnetsdk.param;

import java.util.ArrayList;
import java.util.List;

public class AV_OUT_TalkFormat {
	public List<AV_Audio_Format> lstAudioFormat = new ArrayList<AV_Audio_Format>();
}
