/*
 * Declares an enum with no constants, so null is its only possible value.
 */
package com.mm.android.avnetsdk.param;

public enum AV_Device_SerialType {
}
