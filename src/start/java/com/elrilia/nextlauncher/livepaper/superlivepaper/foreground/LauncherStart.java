/*
 * Runs the foreground host through a launcher's whole cycle and prints what it sees. A plain
 * Robolectric activity shows the host's front view, and a GlThreadDriver draws 120 frames on a
 * 720x1280 surface. The layers held by the host's manager are then listed. Resume, pause and
 * dispose requests go in through onMessage. Each is followed by 3 s of main-looper time and by
 * frames until every task thread the executor started has ended. Last, it prints whether the host
 * let go of its GL application and listener, and which layers the old manager still lists.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.elrilia.device.GlThreadDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a launcher's part, and no more, with Robolectric as the Android host and the device
 * stand-ins in the GPU's place: it embeds LiveWallpaperHost's view, drives its frames and sends it
 * resume, pause and dispose.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {
	@Test
	public void start() throws Exception {
		// the host runs its lifecycle tasks on threads of this executor
		List<Thread> tasks = new CopyOnWriteArrayList<>();
		// Each task gets a new thread that is recorded before it starts, so the waits below can
		// tell when all of them have ended.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread thread = new Thread(task);
			tasks.add(thread);
			thread.start();
		});
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		LiveWallpaperHost host = new LiveWallpaperHost(launcher, new Bundle());
		View view = (View) host.createFrontView();
		launcher.setContentView(view);
		System.out.println("Front view " + view.getClass().getSimpleName() + " on the launcher's screen, version "
				+ host.getVersion());
		GlThreadDriver driver = new GlThreadDriver((AndroidGraphics) Gdx.graphics);
		driver.surfaceCreated(720, 1280);
		driver.drawFrames(120);
		// Both fields are private, so they are read by reflection: the manager behind
		// host.listener, then its listeners list in the order the manager keeps it.
		Object manager = ReflectionHelpers.getField(host.listener, "manager");
		List<?> layers = ReflectionHelpers.getField(manager, "listeners");
		for (Object layer : layers) {
			System.out.println("  layer " + layer.getClass().getSimpleName());
		}
		// names is indexed by message type, so 2 prints as resume, 1 as pause and 0 as dispose;
		// the loop below sends them in that order.
		String[] names = { "dispose", "pause", "resume" };
		for (int type : new int[] { 2, 1, 0 }) {
			host.onMessage(type, null);
			System.out.println("onMessage(" + type + "): " + names[type] + " requested");
			// Requests wait on the main looper, and 3000 ms of its clock lets the delayed request
			// start its task, as LiveWallpaperHostTest checks with its timings.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			// Drawing goes on until no recorded thread is alive, as the GL thread would keep
			// running while the tasks work.
			driver.drawFramesUntil(() -> tasks.stream().noneMatch(Thread::isAlive));
			System.out.println("  3 s later: " + names[type] + " done");
		}
		// manager was read before dispose, so its list can still be printed after host.gdxHost and
		// host.listener have been set to null.
		System.out.println("Disposed: GL application and listener released: " + (host.gdxHost == null && host.listener == null)
				+ "; layers left: " + ReflectionHelpers.getField(manager, "listeners"));
	}
}
