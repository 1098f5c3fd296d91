/*
 * Carries the outcome of an account operation as an AV_ModifyPW_ErrorCode.
 */
package com.mm.android.avnetsdk.param;

public class AV_OUT_OperateAccount {
	public AV_ModifyPW_ErrorCode errorCode;
}
