/*
 * Camera policy for a foreground layer: create a perspective camera once, either by default or at
 * a position, update it through resize for a new surface size, and use computeViewSize for the
 * visible extent on z = 0.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

/**
 * Makes and sizes a layer's camera, and tells how much of the plane z = 0 it shows.
 */
public abstract class BaseCameraController {
	public abstract PerspectiveCamera createDefaultCamera();

	public abstract PerspectiveCamera createCameraAt(Vector3 position);

	public abstract void resize(Camera camera, int width, int height);

	/**
	 * Writes the half width and half height of the view at z = 0 into viewSize[0] and viewSize[1].
	 */
	public abstract void computeViewSize(float width, float height, float[] viewSize);
}
