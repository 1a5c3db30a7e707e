/*
 * Opens the wallpaper settings screen: AppSettings.init gets this activity before the
 * wallpaper_setting layout is set, so it has already run when that layout's views are inflated.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.app.Activity;
import android.os.Bundle;

import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;

/**
 * The settings screen: a page title and a SettingParamsView with every setting row.
 */
public class WallpaperSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings.init(this);
		setContentView(R.layout.wallpaper_setting);
	}
}
