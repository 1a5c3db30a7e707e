/*
 * Wraps ForegroundCamera so that every camera it creates or resizes gets its vertical field of
 * view recomputed from the viewport's aspect, and scales the reported view size to match.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

/**
 * The camera for surfaces narrower than tall: the 45 degrees span the width instead of the height,
 * so the scene keeps its width and the view grows taller.
 */
public class LandscapeProjector extends ForegroundCamera {

	@Override
	public PerspectiveCamera createDefaultCamera() {
		return fitWidth(super.createDefaultCamera());
	}

	@Override
	public PerspectiveCamera createCameraAt(Vector3 position) {
		return fitWidth(super.createCameraAt(position));
	}

	@Override
	public void resize(Camera camera, int width, int height) {
		super.resize(camera, width, height);
		// Runs after super.resize so it works from the resized viewport and sets fieldOfView last;
		// the cast needs a PerspectiveCamera.
		fitWidth((PerspectiveCamera) camera);
	}

	@Override
	public void computeViewSize(float width, float height, float[] viewSize) {
		super.computeViewSize(width, height, viewSize);
		viewSize[0] *= height / width;
		viewSize[1] *= height / width;
	}

	private PerspectiveCamera fitWidth(PerspectiveCamera camera) {
		double halfWidth = Math.tan(Math.toRadians(22.5));
		// For example, at 1080 x 1920: tan 22.5° ≈ 0.414, times 1920/1080 ≈ 0.736, atan ≈ 36.4°,
		// so fieldOfView ≈ 72.7°.
		camera.fieldOfView = (float) Math.toDegrees(2 * Math.atan(halfWidth * camera.viewportHeight / camera.viewportWidth));
		camera.update();
		return camera;
	}
}
