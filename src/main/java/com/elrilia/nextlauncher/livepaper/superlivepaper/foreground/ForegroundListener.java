/*
 * Gives every layer an AssetManager and a once-only scene hook: a subclass queues assets, calls
 * beginFrame first in render, and builds its GL objects in createScene. Touch hooks return false
 * and the other hooks do nothing by default, and dispose releases the asset manager, so overrides
 * call super.dispose.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Array;

/**
 * Base of every layer a manager draws. A layer queues its assets on assetManager, and createScene
 * runs once, from beginFrame, when they have all loaded.
 */
public abstract class ForegroundListener {
	protected AssetManager assetManager;
	private boolean previewMode;
	private boolean sceneCreated;

	public ForegroundListener(boolean previewMode) {
		this.previewMode = previewMode;
		assetManager = new AssetManager();
	}

	/**
	 * The flag the layer was built with; layers pick the GL_SRC_ALPHA_SATURATE blend by it.
	 */
	protected boolean isPreviewMode() {
		return previewMode;
	}

	/**
	 * Runs once, when all queued assets have loaded.
	 */
	protected void createScene() {
	}

	/**
	 * Called first in each render: advances loading and runs createScene once it is done.
	 */
	protected void beginFrame() {
		// update() loads a step and returns true once the queue is empty, so a layer with nothing
		// queued gets createScene on its first frame; after that the flag skips the update call.
		if (!sceneCreated && assetManager.update()) {
			sceneCreated = true;
			createScene();
		}
	}

	/**
	 * @param deltaTime the frame's delta in seconds
	 */
	public abstract void render(float width, float height, float deltaTime);

	public void resize(int width, int height) {
	}

	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void dispose() {
		assetManager.dispose();
	}

	/**
	 * Sets box to the bounds of the nodes, with their transforms.
	 */
	protected void calculateBounds(BoundingBox box, Array<Node> nodes) {
		// inf() empties the box so that the first node sets it; with no nodes it stays empty.
		box.inf();
		for (Node node : nodes) {
			node.extendBoundingBox(box);
		}
	}

	/**
	 * Takes a point that camera.unproject put on the near plane and gives the point where the ray
	 * from the camera through it meets the plane z = planeZ.
	 */
	protected Vector3 toWorldPoint(Camera camera, float x, float y, float near, float planeZ) {
		Vector3 eye = camera.position;
		float nearZ = eye.z + camera.direction.z * near;
		// t scales the step from the eye to the near plane out to the target plane. For example,
		// eye z 10 looking along -z with near 1 gives nearZ 9, and for planeZ 0 t = 10, so a
		// near-plane point at x = 0.1 with eye x 0 lands at x = 1. This needs direction.z and near
		// to be non-zero.
		float t = (planeZ - eye.z) / (nearZ - eye.z);
		return new Vector3(eye.x + (x - eye.x) * t, eye.y + (y - eye.y) * t, planeZ);
	}
}
