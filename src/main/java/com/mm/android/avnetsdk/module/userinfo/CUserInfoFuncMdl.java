/*
 * Checks whether the user logged in on a device holds a given right, and changes that user's
 * password, by sending user-account requests to the device. hasPermission validates the handle and
 * connection, then routes MONITOR and REPLAY to a per-channel check and the configuration types to
 * a named-right check. Both checks fetch the device's table of right ids (request code 1) and the
 * list of right ids held by each user (request code 9), then look for the needed id in the user's
 * list. operateUser handles only password changes: modifyUserPW first asks for the ACCOUNT right
 * through AVNetSDK.AV_QuerryUserInfo, then sends the change request. Failures record an error on
 * the CManager singleton and return false.
 */
package com.mm.android.avnetsdk.module.userinfo;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_ModifyPW;
import com.mm.android.avnetsdk.param.AV_IN_OperateAccount;
import com.mm.android.avnetsdk.param.AV_IN_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_ModifyPW_ErrorCode;
import com.mm.android.avnetsdk.param.AV_OUT_OperateAccount;
import com.mm.android.avnetsdk.param.AV_OUT_QueryUserInfo;
import com.mm.android.avnetsdk.param.E_AccountType;
import com.mm.android.avnetsdk.param.ParamHelper;
import com.mm.android.avnetsdk.protocolstack.AuthType;
import com.mm.android.avnetsdk.protocolstack.UAAuthListResponse;
import com.mm.android.avnetsdk.protocolstack.UAModifyUserPWRequest;
import com.mm.android.avnetsdk.protocolstack.UAModifyUserPWResponse;
import com.mm.android.avnetsdk.protocolstack.UARequest;
import com.mm.android.avnetsdk.protocolstack.UAUserAccountResponse;

import java.util.List;
import java.util.Map;

public class CUserInfoFuncMdl extends CFuncMdl
{
	/**
	 * These names are keys into the string-keyed right table the device returns; hasPermission
	 * passes one per configuration AuthType to hasAuth.
	 */
	private static final String AUTH_NAME_ACCOUNT = "Account"; /*!< 账号管理*/
	private static final String AUTH_NAME_VIDEOCONF = "VideoConfig"; /*!< 视频配置*/
	private static final String AUTH_NAME_ENCODECONF = "EncodeConf"; /*!< 编码配置*/
	private static final String AUTH_NAME_RECORDCONF = "RecordConf"; /*!< 录像配置*/
	private static final String AUTH_NAME_ALARMCONF = "AlarmConf"; /*!< 报警配置*/
	
	public CUserInfoFuncMdl()
	{
		super();
	}
	
	/**
	 * Returns true only when the check finished, and only then does outParam.bHasPermission hold
	 * the answer; false covers bad input, a disconnected device, an unhandled auth type or a
	 * failed table fetch.
	 */
	public boolean hasPermission(AV_HANDLE hLoginID, AV_IN_QueryUserInfo inParam, AV_OUT_QueryUserInfo outParam)
	{
		boolean result = false;
		if(hLoginID == null || !(hLoginID instanceof CDevice) || inParam == null || outParam == null)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return result;
		}
		
		CDevice device = (CDevice)hLoginID;
		if(device.isDisConnect())
		{
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return result;
		}
		// -2 is the helpers' "operation failed" code; the default branch leaves it, so an auth
		// type outside the switch returns false without setting any last error.
		int nRet = -2;
		switch(inParam.authTpe)
		{
			case MONITOR:
			case REPLAY:
				//通道权限校验
				nRet = hasChannelAuth(device, inParam.nChanneID, inParam.authTpe, device.getUsername());
				break;
			case ACCOUNT:
				nRet = hasAuth(device, inParam.authTpe, device.getUsername(), AUTH_NAME_ACCOUNT);
				break;
			case VIDEOCONF:
				nRet = hasAuth(device, inParam.authTpe, device.getUsername(), AUTH_NAME_VIDEOCONF);
				break;
			case ENCODECONF:
				nRet = hasAuth(device, inParam.authTpe, device.getUsername(), AUTH_NAME_ENCODECONF);
				break;
			case RECORDCONF:
				nRet = hasAuth(device, inParam.authTpe, device.getUsername(), AUTH_NAME_RECORDCONF);
				break;
			case ALARMCONF:
				nRet = hasAuth(device, inParam.authTpe, device.getUsername(), AUTH_NAME_ALARMCONF);
				break;
			default:
				break;
		}
		// Example: hasAuth returning -1 gives result true with bHasPermission false, while -2
		// leaves outParam untouched.
		if(nRet != -2)
		{
			outParam.bHasPermission = (nRet == 0);
			result = true;
		}
		return result;
	}
	
	/**
	 * Only MODIFY_PASSWORD with an AV_IN_ModifyPW value does anything; other account types, or a
	 * null or mistyped value, return false with no last error set.
	 */
	public boolean operateUser(AV_HANDLE hLoginID, AV_IN_OperateAccount inParam, AV_OUT_OperateAccount outParam)
	{
		boolean result = false;
		if(hLoginID == null || !(hLoginID instanceof CDevice) || inParam == null || outParam == null)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return result;
		}
		
		CDevice device = (CDevice)hLoginID;
		if(device.isDisConnect())
		{
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return result;
		}
		
		if(inParam.accountTpe == E_AccountType.MODIFY_PASSWORD)
		{
			if(inParam.value != null && inParam.value instanceof AV_IN_ModifyPW)
			{
				AV_IN_ModifyPW modifyPW = (AV_IN_ModifyPW)inParam.value;
				result = modifyUserPW(device, modifyPW, outParam);
			}
		}
		return result;
	}
	
	/***************************************(通道权限判断)*********************************************/
	
	private int hasChannelAuth(CDevice device, int nConnectID, AuthType authType, String strUsername)
	{
		//返回值: 0:有权限;　-1:无权限;　-2:操作失败;
		int result = 0;
		//获取子系统编号对应用户权限id
		Map<AuthType, Map<Integer, Integer>> mapAuth = getAuthMap(device);
		// The table maps each AuthType to channel number and right id, with key -1 holding the
		// all-channel id. Example: table {-1:5, 2:7} and user ids [7] gives 0 for channel 2, but
		// -1 for channel 3 because 3 is not a key.
		if(null == mapAuth)
		{
			result = -2;
			return result;
		}
		if(!mapAuth.containsKey(authType))
		{
			result = -1;
			return result;
		}
		// With no -1 entry the id stays -1, so the all-channel test passes only if the user's list
		// itself holds -1.
		int nAllChannelAuthID = -1;//default AllChannelAuthID
		Map<Integer, Integer> mointorAuth = mapAuth.get(authType);
		if(null == mointorAuth)
		{
			result = -1;
			return result;
		}
		if(mointorAuth.containsKey(-1))
		{
			nAllChannelAuthID = mointorAuth.get(-1);
		}
		
		//获取所有用户对应的用户权限id
		Map<String, List<Integer>> mapAllUserInfo = getUserAccountInfo(device);
		if(null == mapAllUserInfo)
		{
			result = -2;
			return result;
		}
		// Lookup is by the exact login name; a user missing from the device's list counts as
		// having no rights.
		List<Integer> lstAuthIDs = mapAllUserInfo.get(strUsername);
		if(null == lstAuthIDs)
		{
			//该用户没有任何权限
			result = -1;
			return result;
		}
		if(lstAuthIDs.contains(nAllChannelAuthID))
		{
			//有全通道权限
			result = 0;
			return result;
		}
		if(!mointorAuth.containsKey(nConnectID))
		{
			result = -1;
			return result;
		}
		if(lstAuthIDs.contains(mointorAuth.get(nConnectID).intValue()))
		{
			//有当前通道权限
			result = 0;
		}
		else
		{
			//没有该通道权限
			result = -1;
		}

		return result;
	}
	
	/**
	 * Returns -2 only when the right table cannot be fetched; every other miss gives -1.
	 */
	private int hasAuth(CDevice device, AuthType authType, String strUsername, String authName)
	{
		//返回值: 0:有权限;　-1:无权限;　-2:操作失败;
		int result = 0;
		//获取子系统编号对应用户权限id
		Map<AuthType, Map<String, Integer>> mapAuth = getStrAuthMap(device);
		if(null == mapAuth)
		{
			result = -2;
			return result;
		}
		if(!mapAuth.containsKey(authType))
		{
			result = -1;
			return result;
		}
		Map<String, Integer> accountAuth = mapAuth.get(authType);
		if(null == accountAuth)
		{
			result = -1;
			return result;
		}
		//获取所有用户对应的用户权限id
		Map<String, List<Integer>> mapAllUserInfo = getUserAccountInfo(device);
		// Unlike hasChannelAuth, a failed user-list fetch here gives -1, so hasPermission returns
		// true with bHasPermission false rather than returning false.
		if(null == mapAllUserInfo)
		{
			result = -1;
			return result;
		}
		List<Integer> lstAuthIDs = mapAllUserInfo.get(strUsername);
		if(null == lstAuthIDs)
		{
			//该用户没有任何权限
			result = -1;
			return result;
		}
		// If authName is absent from the device's table, get returns null, which no id list holds.
		if(lstAuthIDs.contains(accountAuth.get(authName)))
		{
			//有当前权限
			result = 0;
		}
		else
		{
			//没有当前权限
			result = -1;
		}
		
		return result;
	}

	/***************************************(获取权限)*********************************************/
	
	private Map<AuthType, Map<Integer, Integer>> getAuthMap(CDevice device)
	{
		// Any nonzero pushOperate result is recorded as a wait timeout and yields null, which
		// hasChannelAuth turns into -2.
		Map<AuthType, Map<Integer, Integer>> map = null;
		UARequest pdu = new UARequest((byte) 1); //获取子系统编号对应用户权限id
		UAAuthListResponse pduRep = new UAAuthListResponse();

		COperate authIDOp = new COperate(OpType.REQ_UA_AUTH_LIST);
		authIDOp.setSendPDU(pdu);
		authIDOp.setRecvPDU(pduRep);

		int nRet = super.pushOperate(device, authIDOp, CManager.instance().getNetWorkParam().nWaitTime);
		if(nRet != 0)
		{
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}
		else
		{
			map = pduRep.m_mapIntAuth;
		}
		
		return map;
	}
	
	/**
	 * Same request as getAuthMap but reads the string-keyed table, so each hasAuth call makes its
	 * own round trip to the device.
	 */
	private Map<AuthType, Map<String, Integer>> getStrAuthMap(CDevice device)
	{
		Map<AuthType, Map<String, Integer>> map = null;
		UARequest uaReq = new UARequest((byte) 1); //获取子系统编号对应用户权限id
		UAAuthListResponse uaRep = new UAAuthListResponse();

		COperate authIDOp = new COperate(OpType.REQ_UA_AUTH_LIST);
		authIDOp.setSendPDU(uaReq);
		authIDOp.setRecvPDU(uaRep);

		int nRet = super.pushOperate(device, authIDOp, CManager.instance().getNetWorkParam().nWaitTime);
		if(nRet != 0)
		{
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}
		else
		{
			map = uaRep.m_mapStrAuth;
		}
		
		return map;
	}
	
	/**
	 * Maps each username to the right ids that user holds; setSRPDU sets the send and receive PDUs
	 * in one call.
	 */
	private Map<String, List<Integer>> getUserAccountInfo(CDevice device)
	{
		Map<String, List<Integer>> map = null;
		UARequest uaReq = new UARequest((byte) 9);//获取所有用户信息以及对应的用户权限id
		UAUserAccountResponse uaRep = new UAUserAccountResponse();

		COperate authOp = new COperate(OpType.REQ_UA_USER_ACCOUNT);
		authOp.setSRPDU(uaReq, uaRep);

		int nRet = super.pushOperate(device, authOp, CManager.instance().getNetWorkParam().nWaitTime);
		if(nRet != 0)
		{
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}
		else
		{
			map = uaRep.mMapAllUser;
		}
		
		return map;
	}
	
	/***************************************(用户操作)*********************************************/
	private boolean modifyUserPW(CDevice device, AV_IN_ModifyPW inParam, AV_OUT_OperateAccount outParam)
	{
		// Returns true whenever the device gave an answer, including a refusal; callers must read
		// outParam.errorCode to know whether the password changed.
		boolean result = false;
		//查询用户是否有该权限
		AV_IN_QueryUserInfo in = new AV_IN_QueryUserInfo();
		in.authTpe = AuthType.ACCOUNT;
		AV_OUT_QueryUserInfo out = new AV_OUT_QueryUserInfo();
		// The ACCOUNT check runs through the public SDK entry with this device as the handle; any
		// false from it is recorded as a timeout whatever the cause.
		boolean operate = AVNetSDK.AV_QuerryUserInfo(device, in, out);
		if(!operate)
		{
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return result;
		}
		else
		{
			if(!out.bHasPermission)
			{
				// Lacking the right is a completed call, so no change request is sent and true is
				// returned with the no-permission code.
				outParam.errorCode = AV_ModifyPW_ErrorCode.AV_ModifyPW_noPremission;
				result = true;
				return result;
			}
		}
		
		UAModifyUserPWRequest uaReq = new UAModifyUserPWRequest(10);
		// The account name comes from the logged-in session, not from inParam, so only the current
		// user's password is changed.
		uaReq.accountName = device.getUsername();
		uaReq.oldPassword = inParam.oldPassword;
		uaReq.newPassword = inParam.newPassword;
		uaReq.checkPassword = inParam.checkPassword;

		UAModifyUserPWResponse uaRep = new UAModifyUserPWResponse();
		COperate authOp = new COperate(OpType.REQ_UA_USER_MODIFYPW);
		authOp.setSRPDU(uaReq, uaRep);

		int nRet = super.pushOperate(device, authOp, CManager.instance().getNetWorkParam().nWaitTime);
		if(nRet != 0)
		{
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}
		else
		{
			int reslutCode = uaRep.resultCode;
			// The device's numeric result is converted to an AV_ModifyPW_ErrorCode; a failed push
			// leaves errorCode unset and returns false.
			outParam.errorCode = ParamHelper.accountErrorConvert(reslutCode);
			result = true;
		}
		
		return result;
	}
}
