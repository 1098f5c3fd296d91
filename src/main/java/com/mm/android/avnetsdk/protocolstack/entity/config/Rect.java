package com.mm.android.avnetsdk.protocolstack.entity.config;

/**
 * A region of the picture (EncodeOption.Region).
 */
public class Rect
{
}
