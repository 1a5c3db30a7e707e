/*
 * Field initialisers make an activity, a LiveWallpaperHost and its front view. The constructor
 * then puts the view on screen and starts a GlThreadDriver on a surface of the given size. Layers
 * are read from the host's manager by reflection, and touches are sent through the view in screen
 * pixels worked out from world points.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.elrilia.device.GlThreadDriver;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Plays the launcher's part for the tests: LiveWallpaperHost's view on an activity's screen, its
 * surface made and drawn by the GL thread stand-in.
 */
class LauncherStandIn {
	/**
	 * Field initialisers run before the constructor body, so the view exists by the time it is set
	 * as content.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final LiveWallpaperHost host = new LiveWallpaperHost(activity, new Bundle());
	final View view = (View) host.createFrontView();
	final GlThreadDriver driver;
	final int width;
	final int height;

	LauncherStandIn(int width, int height) {
		this.width = width;
		this.height = height;
		activity.setContentView(view);
		// Gdx.graphics is read only after the view is on screen; the driver then makes a surface
		// of width x height.
		driver = new GlThreadDriver((AndroidGraphics) Gdx.graphics);
		driver.surfaceCreated(width, height);
	}

	ForegroundManager manager() {
		return ReflectionHelpers.getField(host.listener, "manager");
	}

	List<ForegroundListener> layers() {
		return ReflectionHelpers.getField(manager(), "listeners");
	}

	@SuppressWarnings("unchecked")
	<T> T layer(Class<T> type) {
		for (ForegroundListener layer : layers()) {
			if (type.isInstance(layer)) {
				return (T) layer;
			}
		}
		return null;
	}

	/** Draws frames until every layer has built its scene. */
	void drawUntilLoaded() throws InterruptedException {
		driver.drawFramesUntil(() -> layers().stream()
				.allMatch(layer -> (Boolean) ReflectionHelpers.getField(layer, "sceneCreated")));
	}

	/** Sends a touch to the view, as the launcher's window would, at a world point of the plane z = 0. */
	boolean touch(int action, Camera camera, Vector3 world) {
		// Camera.project gives y growing upward from the bottom, while MotionEvent y grows
		// downward, so y is flipped with height. The world point is copied so the caller's vector
		// is not changed.
		Vector3 screen = camera.project(world.cpy());
		// Down time and event time are both 0; the result is whether the view consumed the event.
		MotionEvent event = MotionEvent.obtain(0, 0, action, screen.x, height - screen.y, 0);
		return view.dispatchTouchEvent(event);
	}
}
