package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics service, which can't be had here: it records nothing.
 */
public final class MobclickAgent {
	public static void onEvent(Context context, String event) {
	}

	public static void onEvent(Context context, String event, Map<String, String> values) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
