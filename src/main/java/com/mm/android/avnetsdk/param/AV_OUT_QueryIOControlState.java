package com.mm.android.avnetsdk.param;

public class AV_OUT_QueryIOControlState {
	public boolean[] bStates;		/* one per input or output */
}
