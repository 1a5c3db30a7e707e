/*
 * Hosts the wallpaper's settings page. Once its inflated children are in place, onFinishInflate
 * wires the auto-run and sensor checkboxes to a SpeedClickHandler and to AppSettings, fills the
 * three speed rows with their current values and loads three foreground toggles from the
 * foreground_setting PreferenceStore. saveSettings compares each toggle with the value last loaded
 * or saved, and for each one that changed it sends a broadcast carrying its type and stores the
 * new value. planeEnabled, clockEnabled and cubeEnabled hold that last known state, so
 * loadSettings must run before saveSettings for the comparison to mean anything.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.util.PreferenceStore;

public class SettingParamsView extends FrameLayout {

	private DeskSettingItemBaseView starSpeedView;
	private DeskSettingItemBaseView autoRunSpeedView;
	private DeskSettingItemBaseView sensorSensitiveView;
	private DeskSettingItemCheckBoxView sensorCheckBox;
	private DeskSettingItemCheckBoxView autoRunCheckBox;
	DeskSettingItemCheckBoxView clockCheckBox;
	private Context context;
	DeskSettingItemCheckBoxView planeCheckBox;
	DeskSettingItemCheckBoxView cubeCheckBox;
	private boolean planeEnabled;
	private boolean cubeEnabled;
	private boolean clockEnabled;
	/**
	 * One instance for the three foreground toggles; setting it replaces each row's own listener,
	 * so clicks on those rows no longer reach DeskSettingItemCheckBoxView.onClick.
	 */
	private View.OnClickListener checkBoxClickListener = new ForegroundClickListener(this);

	/**
	 * Neither constructor touches the children; initViews runs from onFinishInflate, which a view
	 * built in code with this constructor never reaches.
	 */
	public SettingParamsView(Context context) {
		super(context);
		this.context = context;
	}

	public SettingParamsView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
	}

	private void loadSettings() {
		// Each toggle defaults to true when nothing has been stored.
		PreferenceStore store = new PreferenceStore(context, "foreground_setting");
		planeEnabled = store.getBoolean("plane", true);

		clockEnabled = store.getBoolean("clock", true);
		cubeEnabled = store.getBoolean("cube", true);
		// The row's setChecked calls no change listeners, so loading neither saves nor broadcasts.
		planeCheckBox.setChecked(planeEnabled);
		cubeCheckBox.setChecked(cubeEnabled);
		clockCheckBox.setChecked(clockEnabled);

	}

	public void saveSettings() {
		PreferenceStore store = new PreferenceStore(context, "foreground_setting");
		boolean plane = planeCheckBox.isChecked();
		// Only changed toggles are broadcast and stored; for example, if plane was loaded as true
		// and is now unchecked, type 5 is sent and false is written, while an unchanged clock and
		// cube send nothing.
		if (planeEnabled != plane) {
			planeEnabled = plane;
			broadcastSettingChange(5);
			store.putBoolean("plane", planeEnabled);
		}

		boolean clock = clockCheckBox.isChecked();
		if (clockEnabled != clock) {
			clockEnabled = clock;
			broadcastSettingChange(6);
			store.putBoolean("clock", clockEnabled);
		}
		boolean cube = cubeCheckBox.isChecked();
		if (cubeEnabled != cube) {
			cubeEnabled = cube;
			broadcastSettingChange(8);
			store.putBoolean("cube", cubeEnabled);
		}

	}

	/**
	 * settingType goes in the "setting_type" extra, so receivers can tell which toggle changed: 5, 6 or 8
	 * as sent by saveSettings.
	 */
	private void broadcastSettingChange(int settingType) {
		Intent intent = new Intent(
				"com.elrilia.nextlauncher.liverpaper.superliverpaper.ACTION_FOREGROUND_SETTING_CHANGE");
		intent.putExtra("setting_type", settingType);
		context.sendBroadcast(intent);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// A single handler serves both checkbox rows and all three speed rows; it is given the
		// sensitivity and auto-run speed rows before being registered as a listener.
		SpeedClickHandler speedClickHandler = new SpeedClickHandler();
		autoRunCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_auto_run_id);
		autoRunSpeedView = (DeskSettingItemBaseView) findViewById(R.id.setting_auto_run_speed_id);
		starSpeedView = (DeskSettingItemBaseView) findViewById(R.id.setting_star_speed_id);
		sensorCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_sensor_id);
		sensorSensitiveView = (DeskSettingItemBaseView) findViewById(R.id.setting_sensor_sensitive_id);

		speedClickHandler.setSensorSensitiveView(sensorSensitiveView);
		speedClickHandler.setAutoRunSpeedView(autoRunSpeedView);

		planeCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.showPatrolAircraft);
		clockCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.showClock);
		cubeCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.showEnergyBox);

		// setChangeListener fills the single listener slot and addChangeListener appends
		// AppSettings, so each toggle notifies SpeedClickHandler first and AppSettings second.
		autoRunCheckBox.setChangeListener(speedClickHandler);
		autoRunCheckBox.addChangeListener(AppSettings.getInstance());
		sensorCheckBox.setChangeListener(speedClickHandler);
		sensorCheckBox.addChangeListener(AppSettings.getInstance());
		// These calls replace the speed rows' own click handling with the SpeedClickHandler.
		autoRunSpeedView.setOnClickListener(speedClickHandler);
		starSpeedView.setOnClickListener(speedClickHandler);
		sensorSensitiveView.setOnClickListener(speedClickHandler);

		// 记录设置项是否被选中
		boolean sensorRun = (Boolean) AppSettings.getInstance().get("sensor");
		// The casts unbox the stored values, so the "sensor" and "auto_run" entries must be
		// non-null Booleans.
		boolean isAutoRun = (Boolean) AppSettings.getInstance().get("auto_run");
		autoRunCheckBox.setChecked(isAutoRun);
		// Each speed row starts enabled only when its checkbox is checked.
		autoRunSpeedView.setEnabled(isAutoRun);
		sensorCheckBox.setChecked(sensorRun);
		sensorSensitiveView.setEnabled(sensorRun);

		planeCheckBox.setOnClickListener(checkBoxClickListener);
		cubeCheckBox.setOnClickListener(checkBoxClickListener);
		clockCheckBox.setOnClickListener(checkBoxClickListener);

		String autoRunSpeedString;
		String starSpeedString;
		String sensorSpeedString;
		AppSettings speedSettings = AppSettings.getInstance();
		String currentValueLabel = getContext().getResources().getString(R.string.cur_value);

		// Summaries read as the cur_value label, a space and the value; the default is 5 for both
		// speeds and 3 for the sensor when nothing is stored.
		autoRunSpeedString = currentValueLabel + " " + speedSettings.getString("auto_run_speed", "5");
		starSpeedString = currentValueLabel + " " + speedSettings.getString("star_speed", "5");
		sensorSpeedString = currentValueLabel + " " + speedSettings.getString("sensor_speed", "3");

		autoRunSpeedView.setSummary(autoRunSpeedString);
		starSpeedView.setSummary(starSpeedString);
		sensorSensitiveView.setSummary(sensorSpeedString);
		// Runs last, after the three foreground checkbox fields have been assigned above, since
		// loadSettings uses them.
		loadSettings();

	}

	@Override
	protected void onFinishInflate() {
		// The children exist only after inflation completes, so initViews runs here rather than in
		// a constructor.
		super.onFinishInflate();
		initViews();
	}
}
