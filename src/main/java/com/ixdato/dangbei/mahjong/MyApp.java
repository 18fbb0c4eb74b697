package com.ixdato.dangbei.mahjong;

import android.app.Application;
import android.os.Handler;

import com.priledor.Settings;
import com.storage.UserPrefs;

import java.util.Map;

/**
 * The application: it takes back the sound settings the login screen kept, and holds the hall's
 * message handler while the hall runs.
 */
public class MyApp extends Application {
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		Map record = new UserPrefs(this).getAll("record");
		if (record.get("music") instanceof Boolean) {
			Settings.musicEnabled = (Boolean) record.get("music");
		}
		if (record.get("sound") instanceof Boolean) {
			Settings.effectEnabled = (Boolean) record.get("sound");
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
