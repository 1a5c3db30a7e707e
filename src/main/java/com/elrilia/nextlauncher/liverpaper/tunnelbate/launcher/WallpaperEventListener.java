/*
 * A set of callbacks, one method for each event name WallpaperBroadcastReceiver accepts; the
 * receiver holds one implementation.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.launcher;

/**
 * The launcher's wallpaper events, as WallpaperBroadcastReceiver delivers them.
 */
public interface WallpaperEventListener {
	void onDrag(float value, float alpha);

	void onTouchEnd();

	void onFling(float value, float alpha);

	void onSwipe(float value, float alpha);

	void explode(float x, float y);

	/**
	 * state is -1 when the broadcast gave none.
	 */
	void setState(int state);

	void onResume();

	void onPause();
}
