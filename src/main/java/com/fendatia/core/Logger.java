package com.fendatia.core;

import android.util.Log;

/**
 * The program's log: every line goes to the system log under one tag, which holds no file, so
 * closing it only marks the end.
 */
public final class Logger {
	private static final String TAG = "mahjong";

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void close() {
		Log.i(TAG, "log closed");
	}
}
