/*
 * Pairs a config item name with an untyped value to set.
 */
package com.mm.android.avnetsdk.param;

public class AV_IN_ProductDefinition {
	
	public String	strCfgName;		/* 枚举项 */
	public Object   setBuffer;
}
