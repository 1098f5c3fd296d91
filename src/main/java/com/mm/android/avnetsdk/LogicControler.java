/*
 * Holds a public string and flag that CManager stores and exposes.
 */
package com.mm.android.avnetsdk;

public class LogicControler {
	public String oemString = "none";
	public boolean isSkipCheckPirate = true;
}
