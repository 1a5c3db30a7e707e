/*
 * Re-declares pause, resume and destroy of libGDX's AndroidGraphics as public overrides that only
 * call the inherited methods, so behaviour is unchanged while FrontGdxApplication drives them from
 * its onPause, onResume and onDestroy.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

/**
 * libGDX's Android graphics with its lifecycle calls open to an application outside this package,
 * such as FrontGdxApplication, which has no Activity to drive them.
 */
public class FrontAndroidGraphics extends AndroidGraphics {

	public FrontAndroidGraphics(AndroidApplicationBase application, AndroidApplicationConfiguration config,
			ResolutionStrategy resolutionStrategy, boolean focusableView) {
		super(application, config, resolutionStrategy, focusableView);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void destroy() {
		super.destroy();
	}
}
