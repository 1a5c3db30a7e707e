/*
 * Turns each broadcast into one call on the WallpaperEventListener given at construction, chosen
 * by its "event" extra.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the launcher's "com.elrilia.nextlauncher.livewallpaper.event" broadcasts. The extra
 * "event" names the event; "value" and "alpha" (drag, fling, swipe), "x" and "y" (explode) and
 * "state" (state) carry its values.
 */
public class WallpaperBroadcastReceiver extends BroadcastReceiver {
	private final WallpaperEventListener listener;

	public WallpaperBroadcastReceiver(WallpaperEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives null, which matches no branch, so the broadcast is ignored; an
		// unknown name is ignored too.
		String event = intent.getStringExtra("event");
		float value = intent.getFloatExtra("value", 0f);
		// Read for every event, as 0 when absent, though only drag, fling and swipe pass them on.
		float alpha = intent.getFloatExtra("alpha", 0f);
		if ("drag".equals(event)) {
			listener.onDrag(value, alpha);
		} else if ("touch_end".equals(event)) {
			listener.onTouchEnd();
		} else if ("fling".equals(event)) {
			listener.onFling(value, alpha);
		} else if ("swipe".equals(event)) {
			listener.onSwipe(value, alpha);
		} else if ("explode".equals(event)) {
			listener.explode(intent.getFloatExtra("x", 0f), intent.getFloatExtra("y", 0f));
		} else if ("state".equals(event)) {
			// -1 when the broadcast has no "state".
			listener.setState(intent.getIntExtra("state", -1));
		} else if ("resume".equals(event)) {
			listener.onResume();
		} else if ("pause".equals(event)) {
			listener.onPause();
		}
	}
}
