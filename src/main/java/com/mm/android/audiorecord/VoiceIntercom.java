/*
 * Captures microphone audio through SoundRecord, optionally encodes it to G.711 A-law or mu-law,
 * puts an 8-byte frame header in front, and hands each frame to a listener. One lazily created
 * instance is shared. start sets the listener, encoder and recorder, and passes this object to
 * SoundRecord so raw buffers can arrive at onAudioRecord. Every frame is built in the single
 * buffer m_audioData, which start sizes and stop clears, so the listener gets the same array each
 * time.
 */
package com.mm.android.audiorecord;

import android.util.Log;

import com.mm.android.avplaysdk.AVPlaySDK;

public class VoiceIntercom implements IAudioRecordListener{
	private static final int AUDIO_HEAD_LEN = 8; // 音频帧包头长度为8
    private static VoiceIntercom m_voiceIntercom = null;
    /**
     * Zero-length array used only as the monitor for creating the instance.
     */
    private static byte[] m_voiceIntercomLock = new byte[0]; 
    private IVoiceIntercomListener m_voiceIntercomListner  = null;    // 监听器，用于处理采集到的音频数据
    private AudioEncode m_audioEncoder                     = null;          // 音频编码器
    private SoundRecord m_soundRecorder                    = null;         // 声音采集器
    private byte[]      m_audioData                        = null;
    private AVPlaySDK.AUDIO_ENC_TYPE m_eAudioEncType       = AVPlaySDK.AUDIO_ENC_TYPE.AET_PCM16;   
       
    
    private VoiceIntercom ()
    {
    	
    }
    
	public static VoiceIntercom instance()
	{
		// The instance is checked again under the lock so that concurrent first calls create just
		// one object.
		if( m_voiceIntercom == null )
		{
			synchronized( m_voiceIntercomLock)
			{
				if( m_voiceIntercom == null )
				{
					m_voiceIntercom = new VoiceIntercom();
				}
			}
		}
		
		return m_voiceIntercom;
	}
	
     
	public boolean start(IVoiceIntercomListener voiceIntercomListner,
			AVPlaySDK.SAMPLE_PERSEC eSamplePerSec, AVPlaySDK.BIT_PERSAMPLE eBitPerSample, AVPlaySDK.CHANNEL eChannel, AVPlaySDK.AUDIO_ENC_TYPE eAudioEncType)
	{
		boolean bRet = false;
		m_voiceIntercomListner = voiceIntercomListner;
		m_audioEncoder         = getAudioEncoder(eAudioEncType);
		// PCM16 and PCM8 have no encoder but still go ahead, since their samples are copied raw;
		// any other type without an encoder returns false.
		if( null != m_audioEncoder || AVPlaySDK.AUDIO_ENC_TYPE.AET_PCM16 == eAudioEncType || AVPlaySDK.AUDIO_ENC_TYPE.AET_PCM8 == eAudioEncType )
		{
			m_eAudioEncType    = eAudioEncType;
			m_soundRecorder    = new SoundRecord(this);
			if( null != m_soundRecorder )
			{
			     int nMinBufSize  = m_soundRecorder.getMinBufferSize(eSamplePerSec, eBitPerSample, eChannel);
			     // Math.max keeps the array size from going negative when getMinBufferSize reports
			     // an error.
			     m_audioData = new byte[ Math.max(nMinBufSize, 0) ];
			     
			     // A format the platform can't capture gives a negative size, and the start fails.
			     int nRetValue = (nMinBufSize > 0) ? m_soundRecorder.startAudioRecord(eSamplePerSec, eBitPerSample, eChannel, nMinBufSize) : -1;
			     if( 0 == nRetValue )
			     {
			    	 bRet = true;
			     }
			     else
			     {
			    	 // On failure the encoder and recorder are dropped, but m_audioData stays
			    	 // allocated.
			    	 m_audioEncoder = null;
			    	 m_soundRecorder = null;
			     }
			}
			else
			{
				m_audioEncoder = null;
			}
			
		}
		return bRet;
	}
	
	
	public boolean stop()
	{
		boolean bRet = false;
		if( null != m_soundRecorder )
		{
			// A nonzero result keeps all state, so a later stop call still finds the recorder.
			if( m_soundRecorder.stopAudioRecord() != 0 )
			{
				Log.d("aa", "stop AudioRecord failed");
			}
			else
			{
				m_audioEncoder  = null;
		        m_soundRecorder = null;
		        m_audioData     = null;
			    bRet = true;
			}
		}
		
		return bRet;
	}
	
	
	
	@Override
	public void onAudioRecord(byte[] audioBuf, int nOffset, int nLength) 
	{
		
		if( null != m_voiceIntercomListner )
		{
			int nDataLen = 0;           
			if( null != m_audioEncoder )
			{
				// Encoded output is written after the header area, starting at index
				// AUDIO_HEAD_LEN.
				nDataLen = m_audioEncoder.encode(audioBuf, nOffset, nLength, m_audioData, AUDIO_HEAD_LEN);
			}
			else if( AVPlaySDK.AUDIO_ENC_TYPE.AET_PCM16 == m_eAudioEncType || AVPlaySDK.AUDIO_ENC_TYPE.AET_PCM8 == m_eAudioEncType )
			{
				// Raw PCM16 or PCM8 is copied after the header; the buffer was sized to the recorder's
				// minimum buffer size, so a callback longer than that minus the header length
				// would overflow it.
				System.arraycopy(audioBuf, nOffset, m_audioData, AUDIO_HEAD_LEN, nLength);
				nDataLen = nLength;
			}
			// The returned count includes the header, so the listener receives header plus
			// payload.
			nDataLen += packetAudioHead(nDataLen);
			m_voiceIntercomListner.onVoiceData(m_audioData, nOffset, nDataLen);
		}
		
	}
	
	/**
	 * Only G711A and G711U map to encoders; every other type gives null.
	 */
	private AudioEncode  getAudioEncoder( AVPlaySDK.AUDIO_ENC_TYPE eAudioEncType )
	{
		AudioEncode audioEncoder = null;
		switch (eAudioEncType) 
		{
		case AET_G711A:
			audioEncoder = new G711AEncode();
			break;
		case AET_G711U:
			   audioEncoder = new G711UEncode();
			break;
		default:
			break;
		}
		return audioEncoder;
	}

    // 打包音频帧头信息
	private int packetAudioHead(int nDataLen)
	{

	        // The first four bytes are a fixed marker that is the same for every frame.
	        m_audioData[0] = 0x00; m_audioData[1] = 0x00; m_audioData[2] = 0x01; m_audioData[3] = (byte) 0xF0; // 音频帧信息头标示
	    
	    
	    switch (m_eAudioEncType) {
		case AET_G711A:
			// Byte 4 identifies the encoding; unlisted types fall back to the PCM16 value.
			m_audioData[4] = 0x0E;
			break;
		case AET_G711U:
			m_audioData[4] = 0x0A;
			break;
		    case AET_PCM16:
		    m_audioData[4] = 0x0C;
			break;
		case AET_PCM8:
			m_audioData[4] = 0x07;
			break;
		default:
			m_audioData[4] = 0x0C;
			break;
		}
	    
	    // Byte 5 is the same constant for every encoding.
	    m_audioData[5] = 0x02;
	    
	    
	    // The length is stored low byte first, so 320 gives 0x40 then 0x01; only 16 bits fit, so
	    // lengths above 65535 wrap.
	    m_audioData[6] = (byte) (nDataLen & 0xFF);
	    m_audioData[7] = (byte) ((nDataLen >> 8) & 0xFF);
	    
	    // The header length is returned so the caller can add it to the payload size.
	    return AUDIO_HEAD_LEN;
	}
}
