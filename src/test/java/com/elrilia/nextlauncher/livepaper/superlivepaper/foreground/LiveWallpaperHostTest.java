/*
 * Checks how LiveWallpaperHost carries out a launcher's lifecycle requests. Each test swaps the
 * AsyncTask executor for one that starts and records a thread per task, then loads a 720x1280
 * LauncherStandIn. Requests made through onMessage wait on the main looper, whose clock waitMillis
 * advances, and finishTasks then draws until the task threads have ended. The recorded thread
 * count shows how many requests ran. Other checks cover the setting receiver, the surface view's
 * format and what dispose releases.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.badlogic.gdx.graphics.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperHostTest {
	/** The threads of the lifecycle tasks the host started. */
	private final List<Thread> tasks = new CopyOnWriteArrayList<>();
	private LauncherStandIn launcher;

	@Before
	public void startLauncher() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread thread = new Thread(task);
			tasks.add(thread);
			thread.start();
		});
		launcher = new LauncherStandIn(720, 1280);
		launcher.drawUntilLoaded();
	}

	/**
	 * idleFor moves the main looper's clock forward and runs every message that falls due in that
	 * time.
	 */
	private void waitMillis(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Keeps drawing, as the GL thread does, until the started tasks have ended. */
	private void finishTasks() throws InterruptedException {
		launcher.driver.drawFramesUntil(() -> tasks.stream().noneMatch(Thread::isAlive));
	}

	/**
	 * True when any receiver registered with the application is a SettingReceiver.
	 */
	private boolean settingReceiverRegistered() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof SettingReceiver);
	}

	@Test
	public void launcherShowsTheForegroundAndDrivesItsLifecycle() throws Exception {
		SurfaceView view = (SurfaceView) launcher.view;
		// The view is drawn above the launcher's window and asks for a transparent surface.
		assertTrue(view.isZOrderedOnTop());
		ShadowSurfaceView shadow = Shadow.extract(view);
		assertEquals(PixelFormat.TRANSPARENT, shadow.getFakeSurfaceHolder().getRequestedFormat());
		assertEquals(1, launcher.host.getVersion());
		assertEquals(3, launcher.layers().size());
		FighterScene plane = launcher.layer(FighterScene.class);
		Camera camera = ReflectionHelpers.getField(plane, "camera");
		// A touch at the plane's own position reaches the plane, which marks itself touched.
		assertTrue(launcher.touch(MotionEvent.ACTION_DOWN, camera, ReflectionHelpers.getField(plane, "position")));
		assertTrue(ReflectionHelpers.<Boolean>getField(plane, "touched"));

		// Resume then pause, each given 3 s, start two tasks; the setting receiver is still
		// registered after the pause.
		launcher.host.onMessage(2, null);
		waitMillis(3000);
		launcher.host.onMessage(1, null);
		waitMillis(3000);
		finishTasks();
		assertEquals(2, tasks.size());
		assertTrue(settingReceiverRegistered());

		// Dispose is the third task. It nulls the GL application and the listener, unregisters the
		// receiver and releases the plane's modelBatch.
		launcher.host.onMessage(0, null);
		waitMillis(3000);
		finishTasks();
		assertEquals(3, tasks.size());
		assertNull(launcher.host.gdxHost);
		assertNull(launcher.host.listener);
		assertFalse(settingReceiverRegistered());
		assertNull(ReflectionHelpers.getField(plane, "modelBatch"));
	}

	@Test
	public void repeatedRequestsRunOnceThreeSecondsAfterTheLast() throws Exception {
		// Worked timing: a second resume at 1000 ms restarts the 3 s wait, so nothing has started
		// at 3900 ms and one task starts at 4000 ms. Five more seconds bring no other, so the two
		// requests ran once.
		launcher.host.onMessage(2, null);
		waitMillis(1000);
		launcher.host.onMessage(2, null);
		waitMillis(2900);
		assertTrue(tasks.isEmpty());
		waitMillis(100);
		finishTasks();
		assertEquals(1, tasks.size());
		waitMillis(5000);
		assertEquals(1, tasks.size());
	}

	@Test
	public void disposeCancelsAPendingPause() throws Exception {
		// A pause at 0 ms and a dispose at 1000 ms give one task by 4000 ms and none after. That
		// task disposed the host, so the pause never ran.
		launcher.host.onMessage(1, null);
		waitMillis(1000);
		launcher.host.onMessage(0, null);
		waitMillis(3000);
		finishTasks();
		waitMillis(5000);
		assertEquals(1, tasks.size());
		assertNull(launcher.host.gdxHost);
		assertNull(launcher.host.listener);
	}
}
