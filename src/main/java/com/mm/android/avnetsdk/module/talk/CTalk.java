/*
 * Runs a two-way audio talk session with one device. startTalk picks a start sequence by protocol
 * version. Below 6 it sends two control PDUs on the main connection. From 6 up it sets up a
 * session, opens a sub-connection, and sends an F4 request whose reply must carry FaultCode "OK".
 * It then opens local capture, registers with the device's operate data, and, when no data
 * listener is given, opens a local play stream. Captured voice arrives in onVoiceData and goes to
 * the device; device audio arrives in onData and goes to the caller's listener or the stream.
 * m_inParam is read without a null check by stopTalk, onData and onVoiceData, so startTalk must
 * run first.
 */
package com.mm.android.avnetsdk.module.talk;

import com.mm.android.audiorecord.IVoiceIntercomListener;
import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.module.playback.PlayerState;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Talk;
import com.mm.android.avnetsdk.param.AV_OUT_Talk;
import com.mm.android.avnetsdk.param.Afk_connect_param_t;
import com.mm.android.avnetsdk.protocolstack.AudioTalkDataRequest;
import com.mm.android.avnetsdk.protocolstack.AudioTalkDataSend;
import com.mm.android.avnetsdk.protocolstack.AudioTalkF4Request;
import com.mm.android.avnetsdk.protocolstack.AudioTalkRequest;
import com.mm.android.avnetsdk.protocolstack.AudioTalkResponse;
import com.mm.android.avnetsdk.protocolstack.SessionResponse;
import com.mm.android.avnetsdk.utilty.SequenceHelper;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.PlayEvent;

public class CTalk implements AV_HANDLE, IVoiceIntercomListener, IPlayListener {
    /**
     * Supplies the protocol version, the connections used for sending, and the operate data this
     * talk registers with.
     */
    private CDevice m_device = null;
    private AV_IN_Talk m_inParam = null;
    /**
     * Opened only when inParam.dataListener is null; otherwise it stays null.
     */
    private IPlayHandle m_hPlayHandle = null;
    /**
     * Starts at Stop; stopTalk tears down only when the state is not Stop, and onData drops data
     * while it is Stop.
     */
    private PlayerState m_playerState = PlayerState.Stop;
    /**
     * Stays -1 unless the protocol-6 path creates a sub-connection. From then on it identifies
     * that connection for the F4 requests, voice data and socket removal.
     */
    private int m_nConnectID = -1;
    
    public CTalk(CDevice device)
    {
        this.m_device = device;
    }
    
    public boolean startTalk(AV_IN_Talk inParam, AV_OUT_Talk outParam)
    {
        // Stored before anything else because the stop and data paths read it.
        this.m_inParam = inParam;
        int nProtocalVer = this.m_device.getDevInfo().protocol_version;
        // For example, a device with protocol_version 5 uses the main-connection PDUs below, while
        // version 6 or higher uses a dedicated sub-connection.
        if (nProtocalVer < 6)
        {
            AudioTalkRequest atReq = new AudioTalkRequest();
            atReq.m_bStart = true;
            atReq.m_nEncodeType = inParam.nEncodeType;
            
            COperate talkOp = new COperate(OpType.REQ_AUDIO_TALK);
            talkOp.setSendPDU(atReq);
            
            AudioTalkResponse atRep = new AudioTalkResponse();
            talkOp.setRecvPDU(atRep);
            // Waits up to the configured network wait time for the reply; a negative result is
            // treated as failure.
            int nRet = this.m_device.pushOperate(talkOp, CManager.instance().getNetWorkParam().nWaitTime);
            if (nRet < 0)
            {
                CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                return false;
            }
            if (nRet >= 0)
            {
                // The reply object attached above is read back, and its m_success flag decides
                // whether the start continues.
                AudioTalkResponse afRep = (AudioTalkResponse)talkOp.getRecvPDU();
                if (!afRep.m_success)
                {
                    CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                    return false;
                }
            }
            
            AudioTalkDataRequest atdReq = new AudioTalkDataRequest();
            atdReq.m_bStart = true;
            atdReq.m_nChannelID = inParam.nChannelID;
            atdReq.m_nEncodeType = inParam.nEncodeType;
            
            // This operation has no op type and is pushed without a wait time, so only a negative
            // push result is caught.
            COperate talkDataOp = new COperate();
            talkDataOp.setSendPDU(atdReq);
            if (this.m_device.pushOperate(talkDataOp) < 0)
            {
                CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                return false;
            }
        }
        else
        {
            Afk_connect_param_t stuConnParam = new Afk_connect_param_t();
            stuConnParam.nConnType = 0;
            stuConnParam.nInterfaceType = 1;
            // stuConnParam is passed to both setup calls, and its nConnectID is read afterwards as
            // this talk's connection ID.
            if (!CManager.instance().getConfigMdl().SetupSession(this.m_device, inParam.nChannelID, stuConnParam))
            {
                return false;
            }
            if (!CManager.instance().getDeviceMdl()
                    .createOneSubConnect(this.m_device, stuConnParam, stuConnParam.nConnectID, true))
            {
                return false;
            }
            // Saved before the F4 exchange so both failure paths below can remove the sub socket.
            m_nConnectID = stuConnParam.nConnectID;
            int nSequenceID = SequenceHelper.getNextID();
            AudioTalkF4Request sReq = new AudioTalkF4Request();
            sReq.m_bStart = true;
            sReq.m_nEncodeType = inParam.nEncodeType;
            sReq.mChannel = inParam.nChannelID;
            sReq.mConnectID = m_nConnectID;
            // The transaction ID equals the sequence ID passed to pushAsSequenceOperate, so the
            // reply is matched to this request.
            sReq.mTransactionID = nSequenceID;
            
            SessionResponse sRep = new SessionResponse();
            int nWaitTime = CManager.instance().getNetWorkParam().nWaitTime;
            int nRet = this.m_device.pushAsSequenceOperate(sReq, sRep, nSequenceID, nWaitTime);
            if (nRet != 0)
            {
                // A failed exchange removes the sub socket so it does not remain after a start
                // that returned false.
                this.m_device.removeSubTcpSocket(m_nConnectID);
                return false;
            }
            String result = sRep.mMap.get("FaultCode");
            // Only an exact "OK" passes. A missing FaultCode key gives null, which also fails
            // because equals is called on the literal.
            if (!"OK".equals(result))
            {
                this.m_device.removeSubTcpSocket(m_nConnectID);
                return false;
            }
        }
        // Passing this as the listener routes captured audio into onVoiceData. Unsupported rates,
        // sample sizes and encodings fall back to defaults in the helper methods below, and the
        // channel is always mono.
        boolean bRet = AVPlaySDK.openAudioRecord(this,
                getSamplePerSecondEnum(inParam.nSamplesPerSecond),
                getBitPerSampleEnum(inParam.nBitsPerSample),
                AVPlaySDK.CHANNEL.CHANNEL_MONO,
                getEncodeType(inParam.nEncodeType));
        // From here on a failure is undone by stopTalk, which acts on a talk that is not stopped:
        // it closes what was opened and tells the device to stop.
        if (!bRet)
        {
            this.m_playerState = PlayerState.Playing;
            stopTalk();
            return false;
        }
        
        // Registered with the device before local playback opens.
        this.m_device.getOperateData().setTalk(this);
        
        // With a caller-supplied dataListener, device audio is handed over directly in onData, so
        // no local stream is opened.
        if (inParam.dataListener == null)
        {
            // If play fails, stopTalk closes the stream before returning false.
            this.m_hPlayHandle = AVPlaySDK.openStream(null, 500, 0, true, null);
            // A null handle means the stream could not be opened.
            if (this.m_hPlayHandle == null)
            {
                this.m_playerState = PlayerState.Playing;
                stopTalk();
                return false;
            }
            if (!AVPlaySDK.play(this.m_hPlayHandle, null, this))
            {
                this.m_playerState = PlayerState.Playing;
                stopTalk();
                return false;
            }
            
            // Audio output is enabled only after play has succeeded.
            AVPlaySDK.openAudio(this.m_hPlayHandle);
        }
        
        synchronized (this.m_playerState)
        {
            // Set last, so onData drops any incoming audio until startTalk has finished every
            // step.
            this.m_playerState = PlayerState.Playing;
        }
        
        return true;
    }
    
    public void stopTalk()
    {
        synchronized (this.m_playerState)
        {
            // The first call after a start switches the state to Stop and continues; later calls
            // return here, so teardown and the stop messages happen once per start.
            if (PlayerState.Stop == this.m_playerState)
            {
                // 已经被停止了,直接返回
                return;
            }
            this.m_playerState = PlayerState.Stop;
        }
        
        synchronized (this.m_playerState)
        {
            AVPlaySDK.closeAudioRecord();
            // The play stream exists only when no data listener was given, mirroring startTalk.
            if (m_inParam.dataListener == null)
            {
                synchronized (this.m_playerState)
                {
                    m_playerState = PlayerState.Stop;
                    
                    AVPlaySDK.closeAudio(m_hPlayHandle);
                    AVPlaySDK.stop(m_hPlayHandle);
                    AVPlaySDK.closeStream(m_hPlayHandle);
                }
                
            }
            
        }
        // Uses the same version split as startTalk: each stop message mirrors its start message
        // with m_bStart set to false, and no result is checked.
        if (this.m_device.getDevInfo().protocol_version < 6)
        {
            AudioTalkRequest atReq = new AudioTalkRequest();
            atReq.m_bStart = false;
            atReq.m_nEncodeType = m_inParam.nEncodeType;
            
            COperate talkStopOp = new COperate();
            talkStopOp.setSendPDU(atReq);
            this.m_device.pushOperate(talkStopOp);
            
            AudioTalkDataRequest atdReq = new AudioTalkDataRequest();
            atdReq.m_bStart = false;
            atdReq.m_nChannelID = m_inParam.nChannelID;
            atdReq.m_nEncodeType = m_inParam.nEncodeType;
            
            COperate talkDataStopOp = new COperate();
            talkDataStopOp.setSendPDU(atdReq);
            this.m_device.pushOperate(talkDataStopOp);
        }
        else
        {
            int nSequenceID = SequenceHelper.getNextID();
            AudioTalkF4Request sReq = new AudioTalkF4Request();
            sReq.m_bStart = false;
            sReq.m_nEncodeType = m_inParam.nEncodeType;
            sReq.mChannel = m_inParam.nChannelID;
            sReq.mConnectID = m_nConnectID;
            sReq.mTransactionID = nSequenceID;
            
            SessionResponse sRep = new SessionResponse();
            // Uses a fixed wait of 2000 instead of the configured network wait, ignores the
            // result, and removes the sub socket either way.
            this.m_device.pushAsSequenceOperate(sReq, sRep, nSequenceID, 2000);
            this.m_device.removeSubTcpSocket(m_nConnectID);
        }
        // Undoes the setTalk registration made in startTalk.
        this.m_device.getOperateData().removeTalk();
        
    }
    
    /**
     * Routes incoming talk audio: it is dropped while the state is Stop, and otherwise goes to the
     * caller's listener or into the play stream. The method always returns 0.
     */
    public int onData(byte[] buffer, int nOffset, int nBufLen)
    {
        synchronized (this.m_playerState)
        {
            if (this.m_playerState != PlayerState.Stop)
            {
                if (m_inParam.dataListener != null)
                {
                    m_inParam.dataListener.onData(this, buffer, nOffset, nBufLen, null, m_inParam.pUserParam);
                }
                else
                {
                    AVPlaySDK.inputData(this.m_hPlayHandle, buffer, nOffset, nBufLen);
                }
            }
            return 0;
        }
        
    }
    
    @Override
    public void onVoiceData(byte[] voiceData, int nOffset, int nDataLength)
    {
        // The protocol version decides whether voice goes over the main connection or the talk's
        // sub-connection.
        int nProtocalVer = this.m_device.getDevInfo().protocol_version;
        AudioTalkDataSend pdu = new AudioTalkDataSend();
        pdu.m_audioBuf = voiceData;
        pdu.m_nBufLen = nDataLength;
        pdu.m_nBufOffset = nOffset;
        // The channel here is always 0, unlike the start and stop requests, which carry
        // inParam.nChannelID.
        pdu.m_nChannel = 0;
        pdu.m_nEncodeType = m_inParam.nEncodeType;
        COperate op = new COperate();
        op.setSendPDU(pdu);
        if (nProtocalVer < 6)
        {
            if (m_device != null)
            {
                m_device.pushOperate(op);
            }
        }
        else
        {
            if (m_device != null)
            {
                // Sent over the sub-connection created in startTalk, identified by m_nConnectID.
                m_device.pushSubOperate(op, m_nConnectID);
            }
        }
    }
    
    /**
     * Only 8000 and 16000 are recognised; any other rate, for example 44100, falls back to 8000.
     */
    private AVPlaySDK.SAMPLE_PERSEC getSamplePerSecondEnum(int nSamplePerSecond)
    {
        AVPlaySDK.SAMPLE_PERSEC sample;
        if (nSamplePerSecond == 8000)
        {
            sample = AVPlaySDK.SAMPLE_PERSEC.SAMPLE_PERSEC_8000;
        }
        else if (nSamplePerSecond == 16000)
        {
            sample = AVPlaySDK.SAMPLE_PERSEC.SAMPLE_PERSEC_16000;
        }
        else
        {
            sample = AVPlaySDK.SAMPLE_PERSEC.SAMPLE_PERSEC_8000;
        }
        return sample;
    }
    
    /**
     * Only 8 and 16 are recognised; any other value, for example 24, falls back to 16.
     */
    private AVPlaySDK.BIT_PERSAMPLE getBitPerSampleEnum(int nBitPerSample)
    {
        AVPlaySDK.BIT_PERSAMPLE persample;
        
        switch (nBitPerSample)
        {
            case 8:
                persample = AVPlaySDK.BIT_PERSAMPLE.BIT_PERSAMPLE_8;
                break;
            
            case 16:
                persample = AVPlaySDK.BIT_PERSAMPLE.BIT_PERSAMPLE_16;
                break;
            
            default:
                persample = AVPlaySDK.BIT_PERSAMPLE.BIT_PERSAMPLE_16;
                break;
        }
        return persample;
    }
    
    /**
     * Maps 1 to PCM16, 2 to G711A and 4 to G711U; anything else, including 3, becomes PCM16. The
     * device requests still carry the raw nEncodeType.
     */
    private AVPlaySDK.AUDIO_ENC_TYPE getEncodeType(int nType)
    {
        AVPlaySDK.AUDIO_ENC_TYPE type;
        switch (nType)
        {
            case 1:
                type = AVPlaySDK.AUDIO_ENC_TYPE.AET_PCM16;
                break;
            case 2:
                type = AVPlaySDK.AUDIO_ENC_TYPE.AET_G711A;
                break;
            case 4:
                type = AVPlaySDK.AUDIO_ENC_TYPE.AET_G711U;
                break;
            default:
                type = AVPlaySDK.AUDIO_ENC_TYPE.AET_PCM16;
                break;
        }
        return type;
    }
    
    public void onDisConnect()
    {
        // Does nothing before startTalk has set m_inParam, or when no network listener was given;
        // otherwise it reports the connection as lost.
        if ((m_inParam != null) && (m_inParam.netWorkListener != null))
        {
            this.m_inParam.netWorkListener.onConnectStatus(this, false, this.m_device, null);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mm.android.avplaysdk.IPlayListener#onSolutionChanged(com.mm.android
     * .avplaysdk.IPlayHandle, int, int)
     */
    @Override
    public int onSolutionChanged(IPlayHandle hPlayHandle, int nWidth, int nHeight)
    {
        // This callback and the three below it do nothing for talk audio and return 0.
        return 0;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mm.android.avplaysdk.IPlayListener#onPlayPosition(com.mm.android
     * .avplaysdk.IPlayHandle, int, int, int)
     */
    @Override
    public int onPlayPosition(IPlayHandle hPlayHandle, int nStartTime, int nEndTime, int nCurTime)
    {
        return 0;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mm.android.avplaysdk.IPlayListener#onLostFrame(com.mm.android.avplaysdk
     * .IPlayHandle)
     */
    @Override
    public int onLostFrame(IPlayHandle hPlayHandle)
    {
        return 0;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mm.android.avplaysdk.IPlayListener#onNotSupportStream(com.mm.android
     * .avplaysdk.IPlayHandle)
     */
    @Override
    public int onNotSupportStream(IPlayHandle hPlayHandle)
    {
        return 0;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.mm.android.avplaysdk.IPlayListener#onPlayStatus(com.mm.android.
     * avplaysdk.PlayEvent)
     */
    @Override
    public int onPlayStatus(PlayEvent playEvent)
    {
        // Only unsupported-audio-format events are passed to the caller's playerEventListener; all
        // other events are dropped.
        if (playEvent.NotSupportAudioFormat)
        {
            if (m_inParam != null)
            {
                if (m_inParam.playerEventListener != null)
                {
                    m_inParam.playerEventListener.onPlayEvent(this, playEvent);
                }
            }
        }
        return 0;
    }
    
}
