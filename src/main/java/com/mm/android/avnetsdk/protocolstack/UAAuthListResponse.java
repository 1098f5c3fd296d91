/*
 * Parses a user-rights list reply: after a 32-byte header the text is split on "&&", and each
 * "<id>:<name>" entry is filed by the flag word it contains. Monitor and Replay entries go into
 * m_mapIntAuth keyed by a zero-based channel, and the others go into m_mapStrAuth keyed by the
 * name part. The value is always the leading integer. A parse error stops at that entry and
 * returns false, keeping whatever was filed before it.
 */
package com.mm.android.avnetsdk.protocolstack;

import java.util.HashMap;
import java.util.Map;

public class UAAuthListResponse implements IPDU 
{
	private static final String AUTH_FLAG_MONITOR = "Monitor";
	private static final String AUTH_FLAG_REPLAY = "Replay";
	private static final String AUTH_FLAG_ACCOUNT = "Account";
	private static final String AUTH_FLAG_VEDIOCONF = "VideoConfig";
	private static final String AUTH_FLAG_ENCODECONF = "EncodeConf";
	private static final String AUTH_FLAG_RECORDCONF = "RecordConf";
	private static final String AUTH_FLAG_ALARMCONF = "AlarmConf";
	/**
	 * These are channel-indexed rights; key -1 stands for a right with no "_" channel suffix.
	 */
	public Map<AuthType,Map<Integer,Integer>> m_mapIntAuth=new HashMap<AuthType,Map<Integer,Integer>>();
	public Map<AuthType,Map<String,Integer>> m_mapStrAuth=new HashMap<AuthType,Map<String,Integer>>();
	
	/**
	 * Only the Monitor, Replay and Account maps exist up front; the other string maps are created
	 * only when a matching entry appears.
	 */
	public UAAuthListResponse() 
    {
		m_mapIntAuth.put(AuthType.MONITOR, new HashMap<Integer,Integer>());
		m_mapIntAuth.put(AuthType.REPLAY, new HashMap<Integer,Integer>());
		m_mapStrAuth.put(AuthType.ACCOUNT, new HashMap<String, Integer>());
	}
	
	@Override
	public byte[] Serialize() 
	{
		return null;
	}

	@Override
	public boolean Deserialize(byte[] serialize) 
	{
		int nLen=serialize.length;
		try
		{
			// The bytes are decoded with the platform default charset.
			String strContent=new String(serialize,32,nLen-32);
			String []operates=strContent.split("&&");
			for(String op:operates)
			{
				// The order of the checks matters because an entry is filed under the first flag
				// it contains: a name holding both "Monitor" and "Replay" counts as Monitor only.
				if(op.contains(AUTH_FLAG_MONITOR))
				{
					String []strMonitorInfo=op.split(":");
					if(op.contains("_"))
					{
						// For example, "3:Monitor_02" splits into "3" and "Monitor_02", and
						// channel "02" minus one gives key 1 with value 3.
						String strChannel=strMonitorInfo[1].split("_")[1];
						m_mapIntAuth.get(AuthType.MONITOR).put(Integer.parseInt(strChannel)-1, Integer.parseInt(strMonitorInfo[0]));
					}
					else
					{
						m_mapIntAuth.get(AuthType.MONITOR).put(-1, Integer.parseInt(strMonitorInfo[0]));
					}				
				}
				else if(op.contains(AUTH_FLAG_REPLAY))
				{
					String []strReplayInfo=op.split(":");
					if(op.contains("_"))
					{
						String strChannel=strReplayInfo[1].split("_")[1];
						m_mapIntAuth.get(AuthType.REPLAY).put(Integer.parseInt(strChannel)-1, Integer.parseInt(strReplayInfo[0]));
					
					}
					else
					{
						m_mapIntAuth.get(AuthType.REPLAY).put(-1, Integer.parseInt(strReplayInfo[0]));				
					}			
				}
				else if(op.contains(AUTH_FLAG_ACCOUNT))
				{
					String []strAccountInfo=op.split(":");
					m_mapStrAuth.get(AuthType.ACCOUNT).put(strAccountInfo[1], Integer.parseInt(strAccountInfo[0]));
				}
				else if(op.contains(AUTH_FLAG_VEDIOCONF))
				{
					// The map is replaced on each match, so only the last VideoConfig entry
					// survives; the same holds for EncodeConf, RecordConf and AlarmConf below.
					m_mapStrAuth.put(AuthType.VIDEOCONF, new HashMap<String, Integer>());
					String []strAccountInfo=op.split(":");
					m_mapStrAuth.get(AuthType.VIDEOCONF).put(strAccountInfo[1], Integer.parseInt(strAccountInfo[0]));
				}
				else if(op.contains(AUTH_FLAG_ENCODECONF))
				{
					m_mapStrAuth.put(AuthType.ENCODECONF, new HashMap<String, Integer>());
					String []strAccountInfo=op.split(":");
					m_mapStrAuth.get(AuthType.ENCODECONF).put(strAccountInfo[1], Integer.parseInt(strAccountInfo[0]));
				}
				else if(op.contains(AUTH_FLAG_RECORDCONF))
				{
					m_mapStrAuth.put(AuthType.RECORDCONF, new HashMap<String, Integer>());
					String []strAccountInfo=op.split(":");
					m_mapStrAuth.get(AuthType.RECORDCONF).put(strAccountInfo[1], Integer.parseInt(strAccountInfo[0]));
				}
				else if(op.contains(AUTH_FLAG_ALARMCONF))
				{
					m_mapStrAuth.put(AuthType.ALARMCONF, new HashMap<String, Integer>());
					String []strAccountInfo=op.split(":");
					m_mapStrAuth.get(AuthType.ALARMCONF).put(strAccountInfo[1], Integer.parseInt(strAccountInfo[0]));
				}
			}
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// This is reached only through an exception, such as a non-numeric id or a missing ":"
		// part.
		return false;
	}

}
