/*
 * Background task that releases the wallpaper host while holding the class-wide lock that the
 * pause and resume tasks also take.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.os.AsyncTask;

class DisposeTask extends AsyncTask<Void, Void, Void> {
	final LiveWallpaperHost host;

	DisposeTask(LiveWallpaperHost host) {
		this.host = host;
	}

	@Override
	protected Void doInBackground(Void... params) {
		synchronized (LiveWallpaperHost.class) {
			host.release();
		}
		return null;
	}

}
