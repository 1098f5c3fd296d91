/*
 * Plain holder of the old, new and check password strings for a password change.
 */
package com.mm.android.avnetsdk.param;

public class AV_IN_ModifyPW {
	public String oldPassword;
	public String newPassword;
	public String checkPassword;
}
