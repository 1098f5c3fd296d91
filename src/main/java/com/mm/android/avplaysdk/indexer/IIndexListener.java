package com.mm.android.avplaysdk.indexer;

/**
 * Listener given to the native index builder (DHPlayer.setIndexListener).
 */
public interface IIndexListener
{
}
