package com.mm.android.avnetsdk.operate;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.utilty.Event;

import java.util.Arrays;

/**
 * One request: the PDU to send, the PDU that takes the reply, and the event the sender waits on.
 */
public class COperate {
	private final OpType m_opType;
	private IPDU m_sendPDU = null;
	private IPDU m_recvPDU = null;
	/**
	 * The event starts unset, so the sender blocks until process sets it.
	 */
	private final Event m_waitEvent = new Event(false);
	private byte[] m_recvBuf = null;

	public COperate() {
		this(OpType.NULL);
	}

	public COperate(OpType opType) {
		m_opType = opType;
	}

	public OpType getOpType() {
		return m_opType;
	}

	public void setSendPDU(IPDU pdu) {
		m_sendPDU = pdu;
	}

	public IPDU getSendPDU() {
		return m_sendPDU;
	}

	public void setRecvPDU(IPDU pdu) {
		m_recvPDU = pdu;
	}

	public IPDU getRecvPDU() {
		return m_recvPDU;
	}

	public void setSRPDU(IPDU sendPDU, IPDU recvPDU) {
		m_sendPDU = sendPDU;
		m_recvPDU = recvPDU;
	}

	public Event getWaitEvent() {
		return m_waitEvent;
	}

	public void setRecvBuf(byte[] buf, int nLen) {
		// The buffer is copied only when nLen is shorter than it, so the PDU always sees exactly
		// nLen bytes. A buffer of exactly nLen is kept as it is.
		m_recvBuf = (nLen == buf.length) ? buf : Arrays.copyOf(buf, nLen);
	}

	/**
	 * Reads the reply into the receive PDU and wakes the sender. The sender is woken whatever
	 * Deserialize returns: a reply that reports a failure is still an answer, which the sender
	 * reads from the PDU.
	 */
	public void process() {
		// With no receive PDU or no buffer, the sender is still woken.
		if (m_recvPDU != null && m_recvBuf != null) {
			m_recvPDU.Deserialize(m_recvBuf);
		}
		// notify must run while holding the event's monitor. The flag stays set, so the sender can
		// still see it after waking.
		synchronized (m_waitEvent) {
			m_waitEvent.setEvent();
			m_waitEvent.notify();
		}
	}
}
