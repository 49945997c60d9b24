/*
 * Static getters and setters over named SharedPreferences files, which come from
 * BaseApplication.getPreferences. Each getter returns the caller's default when the application
 * instance is null. Otherwise it returns the stored value, or the default if the key is absent.
 * The setters and remove have no such check. They write through apply(), which updates the
 * in-memory values at once and writes to disk in the background, so a read right after a write
 * already sees the new value.
 */
package com.dorvadex.news.util.prefs;

import android.content.SharedPreferences;

import com.dorvadex.news.base.BaseApplication;

/**
 * 保存数据
 */
public class SharedPrefs {
	public static final String DEFAULT_PREFS_NAME = "common_prefs";

	public static int getInt(String prefsName, String key, int def) {
		// Lets reads made before the application object exists fall back to def instead of
		// failing.
		if (BaseApplication.getInstance() == null)
			return def;

		SharedPreferences preferences = BaseApplication.getInstance()
				.getPreferences(prefsName);

		// Android throws ClassCastException if the key holds a value of another type; the same
		// holds for each typed getter below.
		return preferences.getInt(key, def);
	}

	public static long getLong(String prefsName, String key, long def) {
		if (BaseApplication.getInstance() == null)
			return def;

		SharedPreferences preferences = BaseApplication.getInstance()
				.getPreferences(prefsName);
		return preferences.getLong(key, def);
	}

	public static String getString(String prefsName, String key, String def) {
		if (BaseApplication.getInstance() == null)
			return def;

		SharedPreferences preferences = BaseApplication.getInstance()
				.getPreferences(prefsName);
		return preferences.getString(key, def);
	}

	public static boolean getBoolean(String prefsName, String key,
			boolean def) {
		if (BaseApplication.getInstance() == null)
			return def;

		SharedPreferences preferences = BaseApplication.getInstance()
				.getPreferences(prefsName);
		return preferences.getBoolean(key, def);
	}

	public static float getFloat(String prefsName, String key, float def) {
		if (BaseApplication.getInstance() == null)
			return def;

		SharedPreferences preferences = BaseApplication.getInstance()
				.getPreferences(prefsName);
		return preferences.getFloat(key, def);
	}

	public static void putInt(String prefsName, String key, int value) {
		// Unlike the getters, each writer needs BaseApplication.getInstance() to be non-null and
		// throws otherwise.
		SharedPreferences preferences = BaseApplication.getInstance()
				.getPreferences(prefsName);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		// apply() returns nothing, so a failed disk write is not reported to the caller.
		editor.apply();
	}

	public static void putLong(String prefsName, String key, long value) {
		SharedPreferences preferences = BaseApplication.getInstance()
				.getPreferences(prefsName);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	public static void putString(String prefsName, String key, String value) {
		SharedPreferences preferences = BaseApplication.getInstance()
				.getPreferences(prefsName);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public static void putBoolean(String prefsName, String key,
			boolean value) {
		SharedPreferences preferences = BaseApplication.getInstance()
				.getPreferences(prefsName);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static void putFloat(String prefsName, String key, float value) {
		SharedPreferences preferences = BaseApplication.getInstance()
				.getPreferences(prefsName);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat(key, value);
		editor.apply();
	}

	public static void remove(String prefsName, String key) {
		SharedPreferences preferences = BaseApplication.getInstance()
				.getPreferences(prefsName);
		SharedPreferences.Editor editor = preferences.edit();
		// Removing a key that is absent leaves the file unchanged.
		editor.remove(key);
		editor.apply();
	}
}
