/*
 * Holds the list of EncodeCapabilities that a config capability query returns.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeCapabilities;

import java.util.List;

public class AV_OUT_ConfigCaps {
	public List<EncodeCapabilities> Capabilities;
}
