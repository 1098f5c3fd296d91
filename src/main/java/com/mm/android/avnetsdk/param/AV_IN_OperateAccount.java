/*
 * E_AccountType has one constant, MODIFY_PASSWORD, whose value is an AV_IN_ModifyPW.
 */
package com.mm.android.avnetsdk.param;

public class AV_IN_OperateAccount {
	public E_AccountType accountTpe;
	public Object value;			/* AV_IN_ModifyPW for MODIFY_PASSWORD */
}
