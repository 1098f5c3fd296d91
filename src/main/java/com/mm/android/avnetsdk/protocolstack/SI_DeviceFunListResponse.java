/*
 * Parses a device function-list reply: a 32-byte header followed by UTF-8 text of "&&"-separated
 * entries. Each entry is split on ":" and stored in mFunMap, keyed by its upper-cased first field,
 * with the third field as the value.
 */
package com.mm.android.avnetsdk.protocolstack;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

public class SI_DeviceFunListResponse implements IPDU 
{ 
    public boolean m_bHighVersion = false;
    public boolean m_success=true;
    public HashMap<String, String> mFunMap = new HashMap<String,String>();
	@Override
	public byte[] Serialize() 
	{
		return null;
	}

	@Override
	public boolean Deserialize(byte[] serialize) 
	{
		int nLen=serialize.length;
		m_bHighVersion = false;
		// A nonzero byte 16 in the header only clears m_success; parsing still goes on and the
		// method returns true.
		if(serialize[16] != 0 )
			m_success=false;
		
		String strContent=null;
		try
		{
			strContent=new String(serialize,32,nLen-32,"utf-8");
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String jsonFlag = "Json";
		// Any occurrence of "Json" in the body sets m_bHighVersion.
		if(strContent.contains(jsonFlag)) 
		{
			m_bHighVersion = true;
		}
        String []funs = strContent.split("&&");
		for(int j=0;j<funs.length;j++)
		{
			String []fun = funs[j].split(":");
			// Entries with fewer than three fields or an empty third field are skipped. For
			// example, "Ptz:1:abc" maps "PTZ" to "abc", and a later duplicate name overwrites an
			// earlier one.
			if(fun.length>2 && fun[2]!=null && !fun[2].equals(""))
			{
				mFunMap.put(fun[0].toUpperCase(Locale.US), fun[2]);
			}
		}
		return true;
	} 
}
