/*
 * Broadcast receiver that turns foreground setting-change intents into runnables posted through
 * Gdx.app, so each layer toggle runs inside the libGDX loop rather than on the broadcast thread.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Gdx;

class SettingReceiver extends BroadcastReceiver {
	final ForegroundManager manager;

	SettingReceiver(ForegroundManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.elrilia.nextlauncher.liverpaper.superliverpaper.ACTION_FOREGROUND_SETTING_CHANGE")) {
			// A missing setting_type extra reads as 0, which falls to the default branch, as does
			// any code other than 5, 6, 8, 9 and 11.
			int settingType = intent.getIntExtra("setting_type", 0);
			// apply on the GL thread
			switch (settingType) {
			case 5:
				Gdx.app.postRunnable(new PlaneToggleTask(this));
				break;
			case 6:
				Gdx.app.postRunnable(new ClockToggleTask(this));
				break;
			case 8:
				Gdx.app.postRunnable(new CubeToggleTask(this));
				break;
			case 9:
				Gdx.app.postRunnable(new NoOpRunnable(this));
				break;
			case 11:
				Gdx.app.postRunnable(new NoOpRunnableTwo(this));
				break;
			default:
				break;

			}
		}
	}
}
