/*
 * Front-wallpaper plugin that embeds a libGDX surface rendering the foreground layers and hands it
 * out as its front view. setup builds a transparent surface with 8 bits per channel and a 16-bit
 * depth buffer, drawn on top of its window, and routes its touches to the render listener.
 * onMessage turns incoming type codes 0, 1 and 2 into delayed handler messages, and handleMessage
 * then starts the dispose, pause or resume task in the background.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.elrilia.frontwallpaper.core.IFrontWallpaper;
import com.elrilia.nextlauncher.liverpaper.engine.backend.android.FrontGdxApplication;

public class LiveWallpaperHost implements Handler.Callback, IFrontWallpaper {
	GdxRenderHost listener;
	FrontGdxApplication gdxHost;
	private View view;
	Handler handler = new Handler(this);

	public LiveWallpaperHost(Context context, Bundle settings) {
		setup(context, settings);
	}

	private void setup(Context context, Bundle settings) {
		gdxHost = new FrontGdxApplication(context);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.r = 8;
		config.g = 8;
		config.b = 8;
		config.a = 8;
		config.depth = 16;
		config.stencil = 0;
		listener = new GdxRenderHost(context);
		view = gdxHost.createView(listener, config, true);
		SurfaceView surface = (SurfaceView) view;
		surface.setZOrderOnTop(true);
		SurfaceHolder holder = surface.getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		surface.setOnTouchListener(listener);
	}

	@Override
	public Object createFrontView() {
		return view;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	final void release() {
		if (gdxHost != null) {
			gdxHost.onDestroy();
			gdxHost = null;
		}
		if (listener != null) {
			listener.dispose();
			listener = null;
		}
	}

	@Override
	public void onMessage(int type, Bundle args) {
		switch (type) {
		case 0:
			// A dispose request cancels any pending dispose, pause or resume and then waits 3000
			// ms; another request of the same type within that time restarts the wait.
			handler.removeMessages(0);
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(0, 3000);
			break;
		case 1:
			// Pause and resume only cancel pending messages of their own type, so a queued message
			// of the other kind still fires.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 3000);
			break;
		case 2:
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, 3000);
			break;
		default:

		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			new DisposeTask(this).execute();
			break;
		case 1:
			new PauseTask(this).execute();
			break;
		case 2:
			new ResumeTask(this).execute();
			break;
		}
		return false;
	}
}
