package com.core;

/**
 * What the hall's timers report.
 */
public interface GameCallback {
	/** The heartbeat is due: a message keeps the link alive. */
	void sendHeartbeat();

	/** A request (10 enter, 20 room list, 30 login) had no answer within its limit. */
	void onEventStep(byte step);

	/** A request was answered in time. */
	void onEventIgnored(byte step);
}
