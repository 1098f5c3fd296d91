package com.mm.android.tplayer;

/**
 * Events of a TPTCPClient, called on its reader thread.
 */
public interface ITPListener {
	/**
	 * buffer[0..nLen) holds the received bytes not yet consumed; returns how many bytes at its end
	 * are left unconsumed (an incomplete packet), which come first in the next call.
	 */
	int onData(int nConnId, byte[] buffer, int nLen);

	/**
	 * TPTCPClient passes nConnId 0 in every call and never calls onSendDataAck.
	 */
	int onSendDataAck(int nConnId, int nId);

	int onDisconnect(int nConnId);

	int onReconnect(int nConnId);
}
