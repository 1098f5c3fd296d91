/*
 * Turns SDK handles into real-time view objects and forwards each call to them. startRealPlay
 * treats the login handle as a CDevice, builds a CRealPlay for the requested channel, and returns
 * it as the handle only if its own startRealPlay succeeds. Every other method casts its handle
 * back to CRealPlay and forwards the call, so callers must pass the handle that startRealPlay
 * returned. A null handle never throws here: it records an error code in the CManager singleton.
 * That code is AV_Invalid_Handle for startRealPlay and AV_Illegal_Param for the rest.
 */
package com.mm.android.avnetsdk.module.realplay;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;

public class CRealPlayFuncMdl extends CFuncMdl {
    /**
     * 启动实时图像监控
     * 
     * @param hLoginID
     *            [in] 登录操作句柄
     * @param refInParam
     *            [in] 输入参数
     * @param refOutParam
     *            [out] 输出参数
     * @return 实时监控句柄, 失败返回null
     */
    public AV_HANDLE startRealPlay(AV_HANDLE hLoginID, AV_IN_RealPlay refInParam, AV_OUT_RealPlay refOutParam)
    {
        // Stays null on every failure path, so a null return always means failure; only the
        // null-handle case sets an error code in this method.
        CRealPlay realPlay = null;
        if (hLoginID == null)
        {
            CManager.instance().setLastError(AVNetSDK.AV_Invalid_Handle);
        }
        else
        {
            // The login handle must really be a CDevice, or the cast throws ClassCastException;
            // refInParam must also be non-null because its channel is read next.
            CDevice device = (CDevice)hLoginID;
            realPlay = new CRealPlay(device, refInParam.nChannelID);
            // The object is dropped when its start fails, so the caller never receives a handle to
            // a view that did not start.
            boolean bRet = realPlay.startRealPlay(refInParam, refOutParam);
            if (!bRet)
            {
                realPlay = null;
            }
        }
        return realPlay;
    }
    
    /**
     * 停止实时图像监控
     * 
     * @param hRealPlay
     *            [in] 启动实时图像监控操作句柄
     * @return true成功 false失败
     */
    public boolean stopRealPlay(AV_HANDLE hRealPlay)
    {
        // Defaults to false so a null handle reports failure through both the return value and the
        // last-error code.
        boolean bRetValue = false;
        if (hRealPlay == null)
        {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        }
        else
        {
            CRealPlay realplay = (CRealPlay)hRealPlay;
            bRetValue = realplay.stopRealPlay();
        }
        return bRetValue;
    }
    
    /**
     * 开始音视频数据录像
     * 
     * @param hRealPlay
     *            [in]启动实时图像监控操作句柄
     * @param inPara
     *            [in]输入参数
     * @param outPara
     *            [out]输出参数
     * @return true成功 false失败
     */
    public boolean startRecord(AV_HANDLE hRealPlay, AV_IN_StartRecord inPara, AV_OUT_StartRecord outPara)
    {
        // Unlike the other methods this one returns early, but the outcome is the same: false plus
        // AV_Illegal_Param.
        if (hRealPlay == null)
        {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return false;
        }
        CRealPlay realplay = (CRealPlay)hRealPlay;
        // The result is exactly what CRealPlay reports; this method adds no error code of its own
        // on a failed start.
        boolean bRetValue = realplay.startRecord(inPara, outPara);
        return bRetValue;
    }
    
    /**
     * 停止音视频数据本地录像
     * 
     * @param hRealPlay
     *            [in] 启动实时图像监控操作句柄
     * @return true成功 false失败
     */
    public boolean stopRecord(AV_HANDLE hRealPlay)
    {
        // False is kept for a null handle; otherwise the result comes straight from
        // CRealPlay.stopRecord.
        boolean bRetValue = false;
        if (hRealPlay == null)
        {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        }
        else
        {
            CRealPlay realplay = (CRealPlay)hRealPlay;
            bRetValue = realplay.stopRecord();
        }
        return bRetValue;
    }
    
    /**
     * 实时监控抓图
     * 
     * @param hRealPlay
     *            [in]启动实时图像监控操作句柄
     * @param strFileName
     *            [in]文件名.
     * @param nQuality
     *            [in]图像质量
     * @return true成功 false失败
     */
    public boolean snapPicture(AV_HANDLE hRealPlay, String strFileName, int nQuality)
    {
        // Stays false unless the capture is actually forwarded and CRealPlay reports success.
        boolean isSuccess = false;
        if (hRealPlay == null)
        {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        }
        else
        {
            CRealPlay realplay = (CRealPlay)hRealPlay;
            isSuccess = realplay.snapPicture(strFileName, nQuality);
        }
        return isSuccess;
    }
    
    /**
     * 设置图像拉伸
     * @param hRealPlay
     *      [in]启动实时图像监控操作句柄
     * @param isScale
     *      [in]是否拉伸
     */
    public void enableImageScale(AV_HANDLE hRealPlay, boolean isScale)
    {
        // This method returns nothing, so a caller can only detect a null handle through the
        // last-error code.
        if (hRealPlay == null)
        {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        }
        else
        {
            CRealPlay realplay = (CRealPlay)hRealPlay;
            realplay.enableImageScale(isScale);
        }
    }
    
    /**
     * 设置是否渲染图像
     * @param hRealPlay
     *      [in]启动实时图像监控操作句柄
     * @param bRender
     *      [in]是否渲染
     */
    public void enableRender(AV_HANDLE hRealPlay, boolean bRender)
    {
        
        // As with enableImageScale, a null handle is visible only through the last-error code.
        if (hRealPlay == null)
        {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
        }
        else
        {
            CRealPlay realplay = (CRealPlay)hRealPlay;
            realplay.enableRender(bRender);
        }
    }
}
