/*
 * Background task that resumes the GL application and then its render listener, holding the
 * class-wide lock shared with the pause and dispose tasks.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.os.AsyncTask;

class ResumeTask extends AsyncTask<Void, Void, Void> {

	final LiveWallpaperHost host;

	ResumeTask(LiveWallpaperHost host) {
		this.host = host;
	}

	@Override
	protected Void doInBackground(Void... params) {
		synchronized (LiveWallpaperHost.class) {
			host.gdxHost.onResume();
			host.listener.resume();
		}
		return null;
	}
}
