package com.mm.android.avnetsdk.utilty;

/**
 * Wait object: the waiter locks it and waits; the side that answers sets bSet and notifies under
 * the same lock, so after the wait bSet tells an answer from a timeout.
 */
public class Event {
	public boolean bSet;

	public Event(boolean bInitial) {
		bSet = bInitial;
	}

	public void setEvent() {
		// Does not notify; the caller notifies while holding the object's lock.
		bSet = true;
	}
}
