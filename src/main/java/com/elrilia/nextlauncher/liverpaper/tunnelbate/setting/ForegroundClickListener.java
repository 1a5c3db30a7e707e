/*
 * Click listener shared by the check rows of the foreground panel.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.view.View;

/**
 * A tap on the plane, clock or cube row flips it; the panel then saves and broadcasts the change.
 */
public class ForegroundClickListener implements View.OnClickListener {
	private final SettingParamsView panel;

	public ForegroundClickListener(SettingParamsView panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		((DeskSettingItemCheckBoxView) v).toggle();
		// Runs after the toggle, so the new state is what the panel saves.
		panel.saveSettings();
	}
}
