/*
 * Reads only the return code at byte 12, where 0 means success. Subclasses repeat this before
 * parsing their JSON body and expose results through value.
 */
package com.mm.android.avnetsdk.protocolstack;

/**
 * F5/F6通用返回包(返回码在第12字节)
 *
 */
public class F6CommonResponse implements IPDU {
	public boolean bOK = false;
	public byte nRetCode = 0;
	public Object value;
	@Override
	public byte[] Serialize() {
		return null;
	}

	@Override
	public boolean Deserialize(byte[] pdu) {
		nRetCode = pdu[12];
		bOK = (pdu[12]==0)?true:false;
        return true;  
	}

}
