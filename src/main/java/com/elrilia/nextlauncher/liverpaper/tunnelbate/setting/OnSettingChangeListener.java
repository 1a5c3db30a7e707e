/*
 * Implemented by AppSettings, which saves the state, and by SpeedClickHandler, which enables the
 * matching speed row.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

/**
 * Told the new state each time a check row flips.
 */
public interface OnSettingChangeListener {
	void onSettingChanged(DeskSettingItemCheckBoxView view, boolean checked);
}
