package com.mm.android.tplayer;

/**
 * Callback for received data; len gives how many bytes of data were received, and the int return
 * is passed back to the caller.
 */
public interface MulticastListener {
	/***************************************************************************
	 * Method Name: onData
	 * Parameter：data[]----收到的数据     len----获取的数据长度
	 * Return：int
	 * Description: 接收到数据上传
	 **************************************************************************/	
	int onData (byte[] data, int len);	
}
