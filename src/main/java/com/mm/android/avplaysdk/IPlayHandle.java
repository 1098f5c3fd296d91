package com.mm.android.avplaysdk;

/**
 * Handle of an opened stream or file; AVPlaySDK hands out AVPlayer objects as handles.
 */
public interface IPlayHandle
{
}
