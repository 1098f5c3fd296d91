/*
 * Fetches a product-definition value from a logged-in device in one request and reply. The request
 * carries the config name from inParam, a fresh sequence ID and the device's session ID.
 * pushAsSequenceOperate waits up to the configured network wait time for the reply with that
 * sequence ID. Every failure records an error code through CManager and returns false. outParam is
 * written only on success.
 */
package com.mm.android.avnetsdk.module.sysOperation;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_ProductDefinition;
import com.mm.android.avnetsdk.param.AV_OUT_ProductDefinition;
import com.mm.android.avnetsdk.protocolstack.DeviceTypeGetRequest;
import com.mm.android.avnetsdk.protocolstack.DeviceTypeGetResponse;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class CsysOperationFuncMdl extends CFuncMdl {
    /**
     * 获取设备类型
     * 
     * @param hLoginID
     *            [in] 登录操作句柄
     * @param inParam
     *            [in] 输入参数
     * @param outParam
     *            [out] 输出参数
     * @return true成功 false失败
     */
    public boolean getDeviceType(AV_HANDLE hLoginID, AV_IN_ProductDefinition inParam, AV_OUT_ProductDefinition outParam)
    {
        boolean isSuccess = false;
        // outParam is not checked here; it is only touched on success, where it must be non-null.
        if ((hLoginID == null) || (inParam == null))
        {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        }
        else
        {
            CDevice device = (CDevice)hLoginID;
            // 设备已断开
            if (device.isDisConnect())
            {
                CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
            }
            else
            {
                // The device check above comes first, so a disconnected device fails without
                // sending anything.
                DeviceTypeGetRequest F6Req = new DeviceTypeGetRequest();
                DeviceTypeGetResponse F6Rep = new DeviceTypeGetResponse();
                // The same ID goes into the request and into pushAsSequenceOperate, which lets the
                // reply be matched to this request.
                int nSequenceID = SequenceHelper.getNextID();
                
                F6Req.m_Method = inParam.strCfgName;
                F6Req.m_nSequenceID = nSequenceID;
                // The session ID obtained at login ties the request to this logged-in session.
                F6Req.m_session = device.getDevInfo().sessionId;
                
                int nRet = device.pushAsSequenceOperate(F6Req,
                        F6Rep,
                        nSequenceID,
                        CManager.instance().getNetWorkParam().nWaitTime);
                // Any nonzero result is reported as a timeout, whatever its actual cause.
                if (nRet != 0)
                {
                    CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                }
                else if (!F6Rep.bOK)
                {
                    // Maps device return codes to SDK error codes. For example, nRetCode 3 becomes
                    // AV_CAN_NOT_SET_NOW, and any value outside 1 to 4, such as 0 or 7, becomes
                    // AV_Error_Unknow.
                    switch (F6Rep.nRetCode)
                    {
                        case 1:
                            CManager.instance().setLastError(AVNetSDK.AV_Error);
                            break;
                        case 2:
                            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                            break;
                        case 3:
                            CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
                            break;
                        case 4:
                            CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
                            break;
                        default:
                            CManager.instance().setLastError(AVNetSDK.AV_Error_Unknow);
                            break;
                    }
                }
                else
                {
                    // retBuffer refers to the same object as the reply's value field.
                    outParam.retBuffer = F6Rep.value;
                    isSuccess = true;
                }
            }
        }
        return isSuccess;
    }
}
