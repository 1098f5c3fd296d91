/*
 * DDNS config: an array of DDNSOption tables, which stays null until assigned.
 */
package com.mm.android.avnetsdk.protocolstack.entity.config;

public class DDNS {
	public DDNSOption[] tables;
}
