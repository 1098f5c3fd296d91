/*
 * Pairs an AuthType with a channel number for a user permission query.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avnetsdk.protocolstack.AuthType;

public class AV_IN_QueryUserInfo {
	public AuthType authTpe;
	public int nChanneID;
}
