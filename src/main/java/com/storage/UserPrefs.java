package com.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept across runs, each in a named file of the app's preferences.
 */
public final class UserPrefs {
	private final Context context;

	public UserPrefs(Context context) {
		this.context = context;
	}

	private SharedPreferences file(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public Map getAll(String file) {
		return new HashMap<String, Object>(file(file).getAll());
	}

	public String getString(String key, String file) {
		return file(file).getString(key, null);
	}

	public void remove(String key, String file) {
		file(file).edit().remove(key).commit();
	}

	/** Keeps a string or a Boolean under key. */
	public void save(String key, Object value, String file) {
		SharedPreferences.Editor editor = file(file).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}
}
