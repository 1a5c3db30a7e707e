/*
 * Chooses between the free and full launcher packages by a numeric build string, and passes that
 * package to the settings activity's download.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.down;

import android.content.Context;

import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.setting.SettingConfWallpaperActivity;

/**
 * Which launcher edition this build offers, and its download.
 */
public class DownloadUtil {
	/** Download type of the launcher's free edition. */
	public static final int TYPE_FREE = 1;

	/**
	 * The build's download_type setting, beside its uid.
	 */
	public static int getDownloadType(Context context) {
		// Throws NumberFormatException if the string is not a whole number.
		return Integer.parseInt(context.getString(R.string.download_type));
	}

	/**
	 * Starts the download of the launcher edition given by the type.
	 */
	public static void download(Context context) {
		// Only type 1 picks the free package; any other number picks the full one.
		String pkg = getDownloadType(context) == TYPE_FREE ? "com.elrilia.nextlauncher.free" : "com.elrilia.nextlauncher";
		SettingConfWallpaperActivity.downloadApp(context, pkg, null, null);
	}
}
