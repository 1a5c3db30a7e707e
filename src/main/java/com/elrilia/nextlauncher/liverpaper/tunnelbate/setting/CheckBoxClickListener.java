/*
 * Click listener for the check box inside a DeskSettingItemCheckBoxView.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.view.View;

/**
 * A tap on a row's box: the box has already flipped itself, so that flip is undone and the row's
 * own click flips the setting once, as a tap on the row does.
 */
public class CheckBoxClickListener implements View.OnClickListener {
	private final DeskSettingItemCheckBoxView row;

	public CheckBoxClickListener(DeskSettingItemCheckBoxView row) {
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		row.setChecked(!row.isChecked());
		// For example, with a checked row, the box tap leaves it unchecked, the line above checks
		// it again, and the row's click then flips it to unchecked once.
		row.performClick();
	}
}
