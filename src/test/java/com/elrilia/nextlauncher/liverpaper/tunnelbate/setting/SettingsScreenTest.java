/*
 * Robolectric tests of the settings activity, opened the way a user opens it: the entry screen's
 * settings row is clicked, and the intent it starts is used to build the settings activity. The
 * tests tap check rows, either the whole row or only its check box, and pick items in list
 * dialogs. They then read the results from the AppSettings singleton, from SharedPreferences
 * through PreferenceStore, and from the broadcasts the shadow application recorded. The last test
 * checks the order of the generated attribute array that the custom rows read.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.elrilia.nextlauncher.liverpaper.common.res.Styleable;
import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Runs for every test instance, so each test starts with a newly built entry screen and
	 * settings screen.
	 */
	private final WallpaperSettingActivity activity = openFromTheEntryScreen();

	private WallpaperSettingActivity openFromTheEntryScreen() {
		SettingConfWallpaperActivity entry = Robolectric.buildActivity(SettingConfWallpaperActivity.class).setup().get();
		entry.findViewById(R.id.sett_conf_setting_id).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(WallpaperSettingActivity.class, intent).setup().get();
	}

	/**
	 * The return type is inferred from the caller, so an id whose view is not a
	 * DeskSettingItemCheckBoxView fails with a ClassCastException at the call site.
	 */
	private DeskSettingItemCheckBoxView row(int id) {
		return activity.findViewById(id);
	}

	@Test
	public void checkRowsFlipOncePerTapSaveAndEnableTheirSpeedRow() {
		DeskSettingItemCheckBoxView autoRun = row(R.id.setting_auto_run_id);
		DeskSettingItemCheckBoxView sensor = row(R.id.setting_sensor_id);
		// Auto run starts checked because the preferences are fresh in every test.
		assertTrue(autoRun.isChecked());
		autoRun.performClick();
		assertFalse(autoRun.isChecked());
		// The stored value is a boxed Boolean, so it is compared with false and not with a string.
		assertEquals(false, AppSettings.getInstance().get("auto_run"));
		assertFalse(activity.findViewById(R.id.setting_auto_run_speed_id).isEnabled());

		// Tapping the check box alone must flip the row exactly once, as tapping the whole row
		// does above; the second tap checks that the value and the speed row's enabled state come
		// back.
		sensor.checkBox.performClick();
		assertFalse(sensor.isChecked());
		assertEquals(false, AppSettings.getInstance().get("sensor"));
		assertFalse(activity.findViewById(R.id.setting_sensor_sensitive_id).isEnabled());
		sensor.checkBox.performClick();
		assertTrue(sensor.isChecked());
		assertEquals(true, AppSettings.getInstance().get("sensor"));
		assertTrue(activity.findViewById(R.id.setting_sensor_sensitive_id).isEnabled());

		activity.findViewById(R.id.back_layout).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPickedSpeedIsSavedAndShown() {
		DeskSettingItemBaseView starSpeed = activity.findViewById(R.id.setting_star_speed_id);
		String label = app.getString(R.string.cur_value);
		android.widget.TextView summary = starSpeed.findViewById(R.id.summary);
		// The summary is the label, a space, then the value; 5 is the fresh default.
		assertEquals(label + " 5", summary.getText().toString());
		starSpeed.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Items are zero-based and start at 1, so item 7 is speed 8, which is saved as the string
		// "8", shown in the summary at once, and closes the dialog.
		shadowOf(dialog).clickOnItem(7);
		assertEquals("8", AppSettings.getInstance().get("star_speed"));
		assertEquals(label + " 8", summary.getText().toString());
		assertFalse(dialog.isShowing());

		activity.findViewById(R.id.setting_sensor_sensitive_id).performClick();
		AlertDialog sensorDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(6, sensorDialog.getListView().getAdapter().getCount());
		// The sensor dialog lists six choices as a single-choice list, with the current value
		// preselected at position 2.
		assertEquals(2, sensorDialog.getListView().getCheckedItemPosition());
	}

	@Test
	public void planeClockAndCubeChangesAreSavedAndBroadcast() {
		// Parallel arrays: for each row, the preference key it writes and the setting_type it
		// broadcasts.
		int[] rows = { R.id.showPatrolAircraft, R.id.showClock, R.id.showEnergyBox };
		String[] keys = { "plane", "clock", "cube" };
		int[] types = { 5, 6, 8 };
		// Reads the same "foreground_setting" preferences file the rows write.
		PreferenceStore store = new PreferenceStore(app, "foreground_setting");
		for (int i = 0; i < rows.length; i++) {
			// The clock is toggled through its check box and the others through the whole row, so
			// both tap paths are covered.
			if (i == 1) {
				row(rows[i]).checkBox.performClick();
			} else {
				row(rows[i]).performClick();
			}
			assertFalse(row(rows[i]).isChecked());
			// The default passed is true, so reading false proves the tap wrote the preference.
			assertFalse(store.getBoolean(keys[i], true));
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			Intent last = sent.get(sent.size() - 1);
			assertEquals("com.elrilia.nextlauncher.liverpaper.superliverpaper.ACTION_FOREGROUND_SETTING_CHANGE",
					last.getAction());
			assertEquals(types[i], last.getIntExtra("setting_type", 0));
			// Each toggle sends exactly one broadcast, so after i + 1 toggles there are i + 1
			// intents.
			assertEquals(i + 1, sent.size());
		}
	}

	@Test
	public void customAttributesAscendInTheirIndexOrder() {
		// obtainStyledAttributes needs its attribute ids in ascending order, and the rows read
		// values at fixed indices such as 3 for titleText and 9 for hideBottomLine, so both the
		// order and those positions are checked.
		int[] ids = Styleable.CustomAttributes;
		for (int i = 1; i < ids.length; i++) {
			assertTrue(ids[i - 1] < ids[i]);
		}
		assertEquals(R.attr.titleText, ids[3]);
		assertEquals(R.attr.hideBottomLine, ids[9]);
	}
}
