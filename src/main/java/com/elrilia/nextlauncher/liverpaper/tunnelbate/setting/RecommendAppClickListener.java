/*
 * Turns a tap on a recommended item into a download of that item's package.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.content.Context;
import android.view.View;

/**
 * A tap on a recommended app: its package name is the item's tag.
 */
public class RecommendAppClickListener implements View.OnClickListener {
	private final Context context;

	public RecommendAppClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a String; a tag of any other type throws ClassCastException.
		SettingConfWallpaperActivity.downloadApp(context, (String) v.getTag(), null, null);
	}
}
