/*
 * Serves the settings screen in two ways. As an OnSettingChangeListener, it enables or disables
 * the speed row that matches a flipped check row. As a click listener, it shows a single-choice
 * dialog of speed values for the tapped row and saves the pick through AppSettings. Both speed
 * views must be set before any check row flips.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;

import java.util.Arrays;

/**
 * A check row enables or disables its speed row. A tap on a speed row offers its values; the one
 * picked is saved and shown as the row's summary.
 */
public class SpeedClickHandler implements OnSettingChangeListener, View.OnClickListener {
	private DeskSettingItemBaseView sensorSensitiveView;
	private DeskSettingItemBaseView autoRunSpeedView;

	public void setSensorSensitiveView(DeskSettingItemBaseView view) {
		sensorSensitiveView = view;
	}

	public void setAutoRunSpeedView(DeskSettingItemBaseView view) {
		autoRunSpeedView = view;
	}

	@Override
	public void onSettingChanged(DeskSettingItemCheckBoxView view, boolean checked) {
		// Any row other than auto-run counts as the sensor row.
		if (view.getId() == R.id.setting_auto_run_id) {
			autoRunSpeedView.setEnabled(checked);
		} else {
			sensorSensitiveView.setEnabled(checked);
		}
	}

	@Override
	public void onClick(View v) {
		final DeskSettingItemBaseView row = (DeskSettingItemBaseView) v;
		final String key;
		int values = R.array.speed_values;
		if (v.getId() == R.id.setting_auto_run_speed_id) {
			key = "auto_run_speed";
		} else if (v.getId() == R.id.setting_star_speed_id) {
			key = "star_speed";
		} else {
			// Any other id, unknown ones included, is handled as the sensor speed row, with its
			// own value list.
			key = "sensor_speed";
			values = R.array.sensor_speed_values;
		}
		final String[] items = v.getResources().getStringArray(values);
		// The stored String is looked up in the list; a value not in it gives -1, so no item
		// starts selected.
		int current = Arrays.asList(items).indexOf(AppSettings.getInstance().get(key));
		new AlertDialog.Builder(v.getContext()).setSingleChoiceItems(items, current,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppSettings.getInstance().putString(key, items[which]);
						// The summary is the cur_value string, a space, and the value.
						row.setSummary(row.getResources().getString(R.string.cur_value) + " " + items[which]);
						dialog.dismiss();
					}
				}).show();
	}
}
