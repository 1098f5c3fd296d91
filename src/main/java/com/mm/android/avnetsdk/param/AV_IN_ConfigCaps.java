/*
 * Input for a config-capability query: channel, stream type, a shared Encode list and an untyped
 * extra payload.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;

import java.util.List;

public class AV_IN_ConfigCaps {
	
	public int channelId;	
	public String streamType; //期望码流信息
	
	public List<Encode> encodeArray;//通用信息
	public Object value;//特有信息
}
