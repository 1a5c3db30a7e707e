/*
 * Checks the tunnel wallpaper through its engine, as the system drives it, on a 1080x1920 surface
 * with a Robolectric accelerometer. startWallpaper builds the service, engine and surface and
 * draws until the controller renders. Settings are written to the wallpaper_setting preferences,
 * touches go through the engine, and launcher events arrive as broadcasts. The tests cover auto
 * run and star speed, drag and fling with its slowdown, tilt smoothing and the launcher states
 * that suspend it, screen rotation, visibility and the explode event. Timed checks move the main
 * looper's clock, which SystemClock.uptimeMillis follows under Robolectric.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Matrix4;
import com.elrilia.device.GlThreadDriver;
import com.elrilia.nextlauncher.livepaper.superlivepaper.foreground.ForegroundCamera;
import com.elrilia.nextlauncher.livepaper.superlivepaper.foreground.LandscapeProjector;
import com.elrilia.nextlauncher.livepaper.superlivepaper.foreground.ModelWrapper;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl.TunnelWallpaperRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TunnelPreviewTest {
	private static final int WIDTH = 1080;
	private static final int HEIGHT = 1920;

	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
	/**
	 * Added to the sensor manager in startWallpaper before the service starts, so it is present
	 * when the controller registers.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private WallpaperService.Engine engine;
	private GlThreadDriver driver;
	private SensorController controller;
	private TunnelWallpaperRenderer renderer;

	/**
	 * Booleans are stored as booleans and every other value as a string such as "10"; commit
	 * writes before returning.
	 */
	private void setting(String key, Object value) {
		android.content.SharedPreferences.Editor prefs = app.getSharedPreferences("wallpaper_setting", 0).edit();
		(value instanceof Boolean ? prefs.putBoolean(key, (Boolean) value) : prefs.putString(key, (String) value))
				.commit();
	}

	/** Starts the wallpaper as the system does, and draws until the tunnel has loaded. */
	private void startWallpaper() throws InterruptedException {
		sensors.addSensor(accelerometer);
		TunnelPreview service = Robolectric.buildService(TunnelPreview.class).create().get();
		engine = service.onCreateEngine();
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		driver = new GlThreadDriver((AndroidGraphics) Gdx.graphics);
		driver.surfaceCreated(WIDTH, HEIGHT);
		controller = ((TunnelPreview.TunnelApplication) Gdx.app.getApplicationListener()).controller;
		renderer = ReflectionHelpers.getField(controller, "renderer");
		driver.drawFramesUntil(controller::isRendering);
	}

	private float angle(String name) {
		return ReflectionHelpers.getField(renderer, name);
	}

	/**
	 * Sends one touch at mid-height through the engine, then draws one frame so the renderer acts
	 * on it.
	 */
	private void touch(int action, float x) {
		engine.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, HEIGHT / 2f, 0));
		driver.drawFrames(1);
	}

	private void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Sends the launcher's wallpaper event broadcast and idles the main looper so the receiver has
	 * run before the caller checks.
	 */
	private void launcherEvent(Intent extras) {
		app.sendBroadcast(extras.setAction("com.elrilia.nextlauncher.livewallpaper.event"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tunnelAndStarsTurnByTheAutoRunAndStarSpeeds() throws Exception {
		setting("star_speed", "10");
		startWallpaper();
		// In portrait the renderer uses a LandscapeProjector.
		assertTrue(ReflectionHelpers.getField(renderer, "projector") instanceof LandscapeProjector);
		ModelWrapper tunnel = ReflectionHelpers.getField(renderer, "tunnelModel");
		Matrix4 before = tunnel.getModelTransform().cpy();
		float tunnelAngle = angle("tunnelAngle");
		float starAngle = angle("starAngle");
		driver.drawFrames(4);
		// Worked numbers: with auto run, 4 frames add 4 × 0.25 = 1 degree to the tunnel, and with
		// star_speed "10" the stars gain 4 × 0.5 = 2.
		assertEquals(tunnelAngle + 4 * 0.25f, angle("tunnelAngle"), 1e-4f);
		assertEquals(starAngle + 4 * 0.5f, angle("starAngle"), 1e-4f);
		assertFalse(before.equals(tunnel.getModelTransform()));

		// auto_run changes while the wallpaper runs, and the next 4 frames already leave the
		// tunnel angle exactly as it was.
		setting("auto_run", false);
		tunnelAngle = angle("tunnelAngle");
		driver.drawFrames(4);
		assertEquals(tunnelAngle, angle("tunnelAngle"), 0f);

		// Turned to 1920x1080, the projector is a plain ForegroundCamera with a 45-degree field of
		// view.
		driver.surfaceChanged(HEIGHT, WIDTH);
		assertEquals(ForegroundCamera.class, ReflectionHelpers.getField(renderer, "projector").getClass());
		assertEquals(45f, ((PerspectiveCamera) ReflectionHelpers.getField(renderer, "camera")).fieldOfView, 1e-4f);
	}

	@Test
	public void aDragTurnsTheTunnelAndAFastReleaseKeepsItTurningUntilItStops() throws Exception {
		setting("auto_run", false);
		startWallpaper();
		float start = angle("tunnelAngle");
		touch(MotionEvent.ACTION_DOWN, 100);
		// An 8 px move leaves the angle unchanged. The move to 100 + 540 then turns it by 5
		// degrees, because half the width gives 5 degrees.
		touch(MotionEvent.ACTION_MOVE, 108);
		assertEquals("10 px are not yet a drag", start, angle("tunnelAngle"), 0f);
		touch(MotionEvent.ACTION_MOVE, 100 + WIDTH / 2f);
		assertEquals(start + 5, angle("tunnelAngle"), 1e-4f);

		// a fast swipe: far beyond 0.07 degrees a millisecond
		for (int step = 1; step <= 9; step++) {
			later(5);
			touch(MotionEvent.ACTION_MOVE, 100 + WIDTH / 2f + 40 * step);
		}
		// The release comes at the last move's point; the stored swipe speed is exactly 0.07
		// degrees a millisecond.
		touch(MotionEvent.ACTION_UP, 100 + WIDTH / 2f + 360);
		assertEquals(0.07f, (Float) ReflectionHelpers.getField(renderer, "swipeVelocity"), 1e-6f);
		float released = angle("tunnelAngle");
		later(100);
		driver.drawFrames(1);
		// Worked example: after release the turn goes as 0.07 t - 0.07 / 2000 t², a slowdown that
		// reaches zero at t = 1000 ms. At t = 100 that is 7 - 0.35 = 6.65 degrees, and by 3100 ms
		// it has stopped, so 500 ms more change nothing.
		assertEquals(released + 0.07f * 100 - 0.07f / 2000 * 100 * 100, angle("tunnelAngle"), 0.05f);
		later(3000);
		driver.drawFrames(1);
		float stopped = angle("tunnelAngle");
		later(500);
		driver.drawFrames(1);
		assertEquals(stopped, angle("tunnelAngle"), 0f);
	}

	@Test
	public void tiltIsSmoothedBySensitivityAndIgnoredInLauncherStates101And103() throws Exception {
		setting("sensor_speed", "3");
		startWallpaper();
		// The accelerometer listener is registered once the wallpaper runs.
		assertTrue(sensors.hasListener(controller, accelerometer));
		float[] tilts = new float[3];
		for (int i = 0; i < 3; i++) {
			// Launcher state 103 arrives before the third reading, which then leaves tilt where
			// the second reading put it.
			if (i == 2) {
				launcherEvent(new Intent().putExtra("event", "state").putExtra("state", 103));
			}
			sensors.sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 4, 0, 0 }).build());
			tilts[i] = renderer.tilt;
		}
		// weight 0.5: 0 -> 2 -> 3, a full 9.8 tilting a portrait surface by -65 degrees
		assertEquals(-65 * 2 / 9.8f, tilts[0], 1e-4f);
		assertEquals(-65 * 3 / 9.8f, tilts[1], 1e-4f);
		assertEquals(tilts[1], tilts[2], 0f);

		// A launcher pause event removes the sensor listener and a resume event registers it
		// again.
		launcherEvent(new Intent().putExtra("event", "pause"));
		assertFalse(sensors.hasListener(controller));
		launcherEvent(new Intent().putExtra("event", "resume"));
		assertTrue(sensors.hasListener(controller, accelerometer));
	}

	@Test
	public void aTurnedScreenTiltsTheTunnelTheWayItLeans() throws Exception {
		setting("sensor_speed", "3");
		// the screen leans as in the test above, upside down (portrait) and turned to 270 (landscape)
		int[] rotations = { Surface.ROTATION_180, Surface.ROTATION_270 };
		float[][] readings = { { -4, 0, 0 }, { 0, 4, 0 } };
		float[] fullTilts = { -65, -45 };
		for (int i = 0; i < 2; i++) {
			// The rotation is set before each start and the surface is sized to match. Both
			// readings, -4 on x upside down and 4 on y at 270, smooth to 2 as above, out of a full
			// -65 in portrait and -45 in landscape.
			shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotations[i]);
			startWallpaper();
			driver.surfaceChanged(i == 0 ? WIDTH : HEIGHT, i == 0 ? HEIGHT : WIDTH);
			sensors.sendSensorEventToListeners(
					SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(readings[i]).build());
			assertEquals(fullTilts[i] * 2 / 9.8f, renderer.tilt, 1e-4f);
		}
	}

	@Test
	public void hidingTheWallpaperStopsItsSensorsAndShowingItStartsThemAgain() throws Exception {
		startWallpaper();
		// the system reports the engine visible, then tells it
		ReflectionHelpers.setField(engine, "mReportedVisible", true);
		engine.onVisibilityChanged(true);
		assertTrue(sensors.hasListener(controller, accelerometer));
		engine.onVisibilityChanged(false);
		assertFalse(sensors.hasListener(controller));
		// showing it again waits for the GL thread to resume the tunnel
		Thread show = new Thread(() -> engine.onVisibilityChanged(true));
		show.start();
		// The call runs on its own thread so that frames can be drawn here until it returns.
		driver.drawFramesUntil(() -> !show.isAlive());
		assertTrue(sensors.hasListener(controller, accelerometer));
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 4, 0, 0 }).build());
		// A reading taken after showing the wallpaper again moves the tilt, so the listener is
		// live.
		assertNotEquals(0f, renderer.tilt, 0f);
	}

	@Test
	public void anExplodeEventBurstsTheCubesAndTheNextReleaseSendsThemBack() throws Exception {
		startWallpaper();
		// The explode event carries x 10 and y 20, which the renderer stores. A tap at 300 ends
		// the burst and starts the cubes' return, which 50 frames finish.
		launcherEvent(new Intent().putExtra("event", "explode").putExtra("x", 10f).putExtra("y", 20f));
		assertTrue(ReflectionHelpers.getField(renderer, "exploded"));
		assertEquals(10f, (Float) ReflectionHelpers.getField(renderer, "explodeX"), 0f);
		touch(MotionEvent.ACTION_DOWN, 300);
		touch(MotionEvent.ACTION_UP, 300);
		assertFalse(ReflectionHelpers.getField(renderer, "exploded"));
		assertTrue(ReflectionHelpers.getField(renderer, "cubesReturning"));
		driver.drawFrames(50);
		assertFalse(ReflectionHelpers.getField(renderer, "cubesReturning"));
	}
}
