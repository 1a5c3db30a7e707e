/*
 * Brings up the tunnel wallpaper the way the system does and prints its state at each step. A
 * TunnelPreview service makes an engine, and the engine gets its surface. A GlThreadDriver sizes
 * that surface to 1080x1920 and draws until the controller reports rendering. The renderer's
 * tunnelAngle, read by reflection, is printed after 60 frames of auto run, after a drag across
 * half the width, and after 30 more frames.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate;

import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.elrilia.device.GlThreadDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the tunnel live wallpaper as the system would, with Robolectric as the Android host and
 * the device stand-ins in the GPU's place: service and engine, surface, frames, one touch drag.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
	/**
	 * A portrait surface; every touch below lands at HEIGHT / 2, its vertical middle.
	 */
	private static final int WIDTH = 1080;
	private static final int HEIGHT = 1920;

	@Test
	public void start() throws Exception {
		TunnelPreview service = Robolectric.buildService(TunnelPreview.class).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		System.out.println("Service and engine created: " + service.getClass().getSimpleName());
		GlThreadDriver driver = new GlThreadDriver((AndroidGraphics) Gdx.graphics);
		driver.surfaceCreated(WIDTH, HEIGHT);
		System.out.println("Surface created and sized " + WIDTH + "x" + HEIGHT);
		// The controller is reached through the libGDX application listener, which here is a
		// TunnelPreview.TunnelApplication.
		SensorController controller = ((TunnelPreview.TunnelApplication) Gdx.app.getApplicationListener()).controller;
		Object renderer = ReflectionHelpers.getField(controller, "renderer");
		// Frames are drawn until controller.isRendering() returns true, which the next print takes
		// as the models having loaded.
		driver.drawFramesUntil(controller::isRendering);
		System.out.println("Models loaded; tunnel at " + angle(renderer) + " degrees");
		driver.drawFrames(60);
		System.out.println("60 frames of auto run: tunnel at " + angle(renderer) + " degrees");

		float before = angle(renderer);
		// Worked example: down at 100, moves at 200, 310, 420, 530 and 640, up at 640, one frame
		// each, which makes 7 frames and 540 px, half of 1080. Half the width turns the tunnel 5
		// degrees and auto run adds 0.25 a frame, so about 5 + 7 × 0.25 = 6.75 degrees is
		// expected.
		drag(engine, driver, MotionEvent.ACTION_DOWN, 100);
		for (int x = 200; x <= 640; x += 110) {
			drag(engine, driver, MotionEvent.ACTION_MOVE, x);
		}
		drag(engine, driver, MotionEvent.ACTION_UP, 640);
		System.out.println("Dragged 540 px (half the width) in 7 frames: tunnel turned " + (angle(renderer) - before)
				+ " degrees (5 by the drag, 0.25 a frame by auto run)");
		driver.drawFrames(30);
		System.out.println("30 more frames: tunnel at " + angle(renderer) + " degrees");
	}

	/**
	 * Sends one touch at mid-height, stamped with the current uptime, then draws one frame so the
	 * renderer can act on it.
	 */
	private static void drag(WallpaperService.Engine engine, GlThreadDriver driver, int action, float x) {
		engine.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, HEIGHT / 2f, 0));
		driver.drawFrames(1);
	}

	/**
	 * tunnelAngle is a private float of the renderer; the generic reflective read unboxes it to
	 * the return type.
	 */
	private static float angle(Object renderer) {
		return ReflectionHelpers.getField(renderer, "tunnelAngle");
	}
}
