/*
 * Live wallpaper service: onCreateApplication opens the settings store and starts libGDX with a
 * TunnelApplication, whose callbacks and touches all go to one SensorController built in create. A
 * custom engine also pauses the listener once no engine is visible.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.setting.AppSettings;

/**
 * The tunnel live wallpaper. Its application creates a SensorController and hands it every GL
 * callback and touch.
 */
public class TunnelPreview extends AndroidLiveWallpaperService {

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		// Runs before initialize, so the store is open when create reads "sensor".
		AppSettings.init(this);
		initialize(new TunnelApplication(), new AndroidApplicationConfiguration());
	}

	/**
	 * libGDX pauses the GL view of a hidden wallpaper but never its listener: when the last engine
	 * is hidden, the tunnel is paused here, so its sensors stop.
	 */
	@Override
	public Engine onCreateEngine() {
		return new AndroidWallpaperEngine() {
			@Override
			public void onPause() {
				super.onPause();
				// visibleEngines and linkedEngine are the service's own bookkeeping; the pause
				// goes to the listener only when no engine is visible and one is linked to the
				// app.
				if (visibleEngines == 0 && linkedEngine != null) {
					app.getApplicationListener().pause();
				}
			}
		};
	}

	class TunnelApplication extends InputAdapter implements ApplicationListener {
		SensorController controller;

		@Override
		public void create() {
			// AppSettings always returns "sensor" as a Boolean, true unless saved otherwise, so
			// the cast never sees null.
			controller = new SensorController(TunnelPreview.this, (Boolean) AppSettings.getInstance().get("sensor"));
			// Makes this adapter receive the touch events it forwards.
			Gdx.input.setInputProcessor(this);
		}

		@Override
		public void resize(int width, int height) {
			controller.onSizeChanged(width, height);
		}

		@Override
		public void render() {
			controller.onDrawFrame(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Gdx.graphics.getDeltaTime());
		}

		@Override
		public void pause() {
			controller.onPause();
		}

		@Override
		public void resume() {
			controller.onResume();
		}

		@Override
		public void dispose() {
			controller.onDispose();
		}

		@Override
		public boolean touchDown(int x, int y, int pointer, int button) {
			// The controller's result is returned, so true marks the touch as handled.
			return controller.onTouchDown(x, y, pointer, button);
		}

		@Override
		public boolean touchDragged(int x, int y, int pointer) {
			return controller.onTouchDragged(x, y, pointer);
		}

		@Override
		public boolean touchUp(int x, int y, int pointer, int button) {
			return controller.onTouchUp(x, y, pointer, button);
		}
	}
}
