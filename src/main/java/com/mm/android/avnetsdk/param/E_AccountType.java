/*
 * Kinds of account operation; MODIFY_PASSWORD is the only one, and it takes an AV_IN_ModifyPW.
 */
package com.mm.android.avnetsdk.param;

public enum E_AccountType {
	MODIFY_PASSWORD
}
