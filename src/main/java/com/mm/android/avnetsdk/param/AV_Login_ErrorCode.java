package com.mm.android.avnetsdk.param;

public enum AV_Login_ErrorCode {
	/**
	 * Any device code not listed below, including 0, maps here.
	 */
	AV_Login_Error,
	AV_Login_Error_Connect,
	AV_Login_Error_Timeout,
	/** device code 1 */
	AV_Login_Error_Password,
	/** device code 2 */
	AV_Login_Error_User,
	/** code 7: the device failed the MAC check */
	AV_Login_Error_Check,
	/** code 11: a device type this SDK does not serve */
	AV_Login_Error_DevType
}
