/*
 * Singleton over one SharedPreferences file: init opens it, get reads with per-key defaults, and
 * putString and onSettingChanged write and commit.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;

/**
 * The app's one settings store, kept in SharedPreferences so the settings screens and the running
 * wallpaper see the same values. "auto_run" and "sensor" are Booleans (on by default);
 * "auto_run_speed", "star_speed" and "sensor_speed" are Strings ("5", "5" and "3" by default).
 */
public class AppSettings implements OnSettingChangeListener {
	private static final AppSettings instance = new AppSettings();
	/**
	 * Null until init, so get, getString and putString throw NullPointerException if called before
	 * init.
	 */
	private SharedPreferences prefs;

	public static AppSettings getInstance() {
		return instance;
	}

	/**
	 * Opens the store; whatever reads it first calls this.
	 */
	public static void init(Context context) {
		instance.prefs = context.getSharedPreferences("wallpaper_setting", Context.MODE_PRIVATE);
	}

	public Object get(String key) {
		if ("auto_run".equals(key) || "sensor".equals(key)) {
			return prefs.getBoolean(key, true);
		}
		// Every key except the two Boolean ones is read as a String: "sensor_speed" defaults to
		// "3", and any other key, unknown ones included, defaults to "5".
		return getString(key, "sensor_speed".equals(key) ? "3" : "5");
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously before returning.
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Saves the auto-run and sensor rows.
	 */
	@Override
	public void onSettingChanged(DeskSettingItemCheckBoxView view, boolean checked) {
		// Any row other than the auto-run row is saved as "sensor".
		String key = view.getId() == R.id.setting_auto_run_id ? "auto_run" : "sensor";
		prefs.edit().putBoolean(key, checked).commit();
	}
}
