/*
 * Output class with no fields for a pause or resume call.
 */
package com.mm.android.avnetsdk.param;

public class AV_OUT_Pause {
}
