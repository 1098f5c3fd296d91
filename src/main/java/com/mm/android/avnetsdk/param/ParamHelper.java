package com.mm.android.avnetsdk.param;

public class ParamHelper {
	/** Maps a login failure code (byte 9 of the login reply) to the public error. */
	public static AV_Login_ErrorCode loginErrorConvert(int nCode) {
		switch (nCode) {
			case 1:
				return AV_Login_ErrorCode.AV_Login_Error_Password;
			case 2:
				return AV_Login_ErrorCode.AV_Login_Error_User;
			case 7:
				return AV_Login_ErrorCode.AV_Login_Error_Check;
			case 11:
				return AV_Login_ErrorCode.AV_Login_Error_DevType;
			// Every unlisted code falls back to the generic error, e.g. 3 or 0.
			default:
				return AV_Login_ErrorCode.AV_Login_Error;
		}
	}

	/** Maps the result code of a password change (0 = done) to the public error. */
	public static AV_ModifyPW_ErrorCode accountErrorConvert(int nCode) {
		// Any non-zero code, e.g. 5, gives AV_ModifyPW_Error, so AV_ModifyPW_noPremission never
		// comes from here.
		return nCode == 0 ? AV_ModifyPW_ErrorCode.AV_ModifyPW_Success : AV_ModifyPW_ErrorCode.AV_ModifyPW_Error;
	}
}
