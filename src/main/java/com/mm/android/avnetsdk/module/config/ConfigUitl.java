/*
 * Decides which config protocol a device uses and caches it in the device info's config_vresion,
 * so later calls skip the queries. The probe first asks the device's function list for
 * PROTOCOLFRAMEWORK equal to V3_1, which gives f6; otherwise it queries the function list again
 * without a value, and a true answer gives f5 while anything else gives binary. isVersionThree
 * leaves its failure reason in the manager's last error, which getVersionType reads right after
 * the call.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.param.Afkinc;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;

import java.util.HashMap;

public class ConfigUitl {
    public static Afk_dvrdevice_info.config_version_type getVersionType(CDevice device){
        AV_IN_SysInfo vInParam;
        AV_OUT_SysInfo vOutParam ;
        boolean bVersion;
        if( device.getDevInfo().config_vresion != null){
            return device.getDevInfo().config_vresion;
        }
        boolean V3 = isVersionThree(device);
        if(V3){
            device.getDevInfo().config_vresion = Afk_dvrdevice_info.config_version_type.f6;
            return device.getDevInfo().config_vresion;
        }
        // This depends on isVersionThree having just set the last error. A permission failure
        // or a timeout there aborts without caching, so the next call probes again.
        int nError = CManager.instance().getLastError();
        if(nError == AVNetSDK.AV_NO_PERMISSION || nError == AVNetSDK.AV_NET_WAIT_TIMEOUT){
            CManager.instance().setLastError(nError);
            return null;
        }
        // Not V3: the device reports whether it speaks the F5 protocol
        vInParam = new AV_IN_SysInfo();
        vOutParam = new AV_OUT_SysInfo();
        vInParam.nType = Afkinc.SYSINF_DEVICE_FUN_LIST;
        bVersion = AVNetSDK.AV_QuerrySystemInfo(device, vInParam, vOutParam);
        // The checks short-circuit, so val is unboxed as a Boolean only after the query and its
        // success flag both pass.
        if( bVersion && vOutParam.success && (Boolean)vOutParam.val){
            device.getDevInfo().config_vresion = Afk_dvrdevice_info.config_version_type.f5;
        }else{
            device.getDevInfo().config_vresion = Afk_dvrdevice_info.config_version_type.binary;
        }
        return device.getDevInfo().config_vresion;
    }

    private static boolean isVersionThree(CDevice device) {
        AV_IN_SysInfo vInParam = new AV_IN_SysInfo();
        AV_OUT_SysInfo vOutParam = new AV_OUT_SysInfo();
        vInParam.nType = Afkinc.SYSINF_DEVICE_FUN_LIST;
        vInParam.value = "deviceFun";
        boolean bRet = AVNetSDK.AV_QuerrySystemInfo(device, vInParam, vOutParam);
        if( !bRet){
            CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
            return false;
        }
        if( !vOutParam.success ){
            CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
            return false;
        }
        // With the value "deviceFun" set, val is read as a string map, while the query in
        // getVersionType without a value reads val as a Boolean.
        HashMap<String, String> funMap = (HashMap<String, String>)vOutParam.val;
        String V3 = "PROTOCOLFRAMEWORK";
        // Only an exact V3_1 matches; a missing key or a value such as V3_2 is not V3.
        if( funMap.containsKey(V3) && funMap.get(V3).equals("V3_1") ){
            return true;
        }
        // AV_Unsupport_Error is not one of the two errors getVersionType aborts on, so the F5
        // probe follows.
        CManager.instance().setLastError(AVNetSDK.AV_Unsupport_Error);
        return false;
    }
}
