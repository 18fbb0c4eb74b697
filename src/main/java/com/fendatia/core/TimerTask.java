package com.fendatia.core;

import com.core.GameCallback;

/**
 * The hall's timer. As a request timer it waits limit seconds for an answer to request count
 * (10 enter, 20 room list, 30 login) and reports the step when reset did not come first. As a
 * heartbeat it asks for a message every HEARTBEAT_SECONDS while alive.
 */
public final class TimerTask {
	public static final int HEARTBEAT_SECONDS = 20;

	/** The request being timed; 0 for none. */
	public byte count;
	/** Seconds the request may take. */
	public int limit = 15;
	public volatile boolean alive = true;
	private GameCallback callback;
	private int generation;

	public void attach(GameCallback callback) {
		this.callback = callback;
	}

	/** The request was answered: no step is reported for it. */
	public synchronized void reset() {
		if (count != 0 && callback != null) {
			callback.onEventIgnored(count);
		}
		generation++;
	}

	/** Starts timing request count for limit seconds. */
	public synchronized void startRequest() {
		final int mine = ++generation;
		final byte step = count;
		final long end = System.currentTimeMillis() + limit * 1000L;
		Thread thread = new Thread("request-timer") {
			@Override
			public void run() {
				while (alive && System.currentTimeMillis() < end) {
					if (!current(mine)) {
						return;
					}
					pause(100);
				}
				if (alive && current(mine) && callback != null) {
					callback.onEventStep(step);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** Asks for a heartbeat message every HEARTBEAT_SECONDS until alive is cleared. */
	public void startHeartbeat() {
		Thread thread = new Thread("heartbeat") {
			@Override
			public void run() {
				while (alive) {
					for (int i = 0; i < HEARTBEAT_SECONDS * 10 && alive; i++) {
						pause(100);
					}
					if (alive && callback != null) {
						callback.sendHeartbeat();
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private synchronized boolean current(int mine) {
		return mine == generation;
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
