/*
 * Contract of a config handler: each call takes the device, an input holding the value or request,
 * and an output that receives a read value, and returns true on success.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Config;

/**
 * One handler per E_ConfigType, see CConfigFuncMdl.getConfigObj.
 */
public interface IConfig {
	boolean setConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam);

	boolean getConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam);

	boolean delConfig(CDevice device, AV_IN_Config inParam, AV_OUT_Config outParam);
}
