/*
 * Password change outcomes; ParamHelper maps code 0 to success and every other code to error.
 */
package com.mm.android.avnetsdk.param;

public enum AV_ModifyPW_ErrorCode {
	AV_ModifyPW_Success,
	AV_ModifyPW_noPremission,
	AV_ModifyPW_Error
}
