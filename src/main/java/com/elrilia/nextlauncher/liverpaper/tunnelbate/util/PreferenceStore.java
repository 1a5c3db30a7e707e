/*
 * Stores and reads booleans in a named SharedPreferences file, opened once in the constructor.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PreferenceStore {

	/**
	 * Overwritten by the constructor argument before openPrefs uses it.
	 */
	private String prefName = "common_setting";
	private int prefMode = Context.MODE_PRIVATE;
	private SharedPreferences prefs;
	private Context context;

	public PreferenceStore(Context context, String prefName) {
		this.context = context;
		this.prefName = prefName;
		// On API levels above 10 an extra mode flag is OR-ed into the private mode.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			// Context.MODE_MULTI_PROCESS asks the platform to reload the file when another process
			// changes it.
			prefMode |= Context.MODE_MULTI_PROCESS;
		}
		openPrefs();
	}

	private void openPrefs() {
		prefs = context.getSharedPreferences(prefName, prefMode);
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		// commit writes to storage before it returns, so a getBoolean right after sees the value.
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}
}
