/*
 * System info result: val holds the decoded value and success says whether the query worked.
 */
package com.mm.android.avnetsdk.param;

public class AV_OUT_SysInfo {
	public Object val;
	public boolean success;
}
