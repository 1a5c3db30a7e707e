/*
 * Wraps one SpriteBatch for a scene camera; EffectBinder calls begin and end around each particle
 * draw.
 */
package com.elrilia.nextlauncher.liverpaper.engine.graphics.particle;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Puts 2D draw calls into a scene camera's view: its batch projects with the camera and places them
 * on a plane z. A disabled emitter draws nothing.
 */
public class CameraEmitter {
	private Camera camera;
	/**
	 * A SpriteBatch needs a GL context, so the emitter is built on the GL thread.
	 */
	private SpriteBatch batch = new SpriteBatch();
	/**
	 * False at the start, so nothing draws until setEnabled(true).
	 */
	private boolean enabled;

	public CameraEmitter(Camera camera) {
		this.camera = camera;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The batch, begun in the plane z, or null when disabled; end it with {@link #end()}.
	 */
	SpriteBatch begin(float z) {
		if (!enabled || batch == null) {
			return null;
		}
		// Read on every begin, so camera moves since the last draw are picked up.
		batch.setProjectionMatrix(camera.combined);
		batch.getTransformMatrix().setToTranslation(0, 0, z);
		batch.begin();
		return batch;
	}

	void end() {
		// Valid only after a begin that returned a batch.
		batch.end();
	}

	public void dispose() {
		if (batch != null) {
			batch.dispose();
			batch = null;
		}
	}
}
