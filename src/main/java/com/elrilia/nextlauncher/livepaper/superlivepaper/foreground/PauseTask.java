/*
 * Background task that pauses the GL application and then its render listener, under the
 * class-wide lock shared with the dispose and resume tasks.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.os.AsyncTask;

class PauseTask extends AsyncTask<Void, Void, Void> {

	final LiveWallpaperHost host;

	PauseTask(LiveWallpaperHost host) {
		this.host = host;
	}

	@Override
	protected Void doInBackground(Void... params) {
		synchronized (LiveWallpaperHost.class) {
			host.gdxHost.onPause();
			host.listener.pause();
		}
		return null;
	}
}
