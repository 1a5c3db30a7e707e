/*
 * Links a particle effect to the emitter that draws it; release drops that link without disposing
 * the emitter.
 */
package com.elrilia.nextlauncher.liverpaper.engine.graphics.particle;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Binds particle effects to a {@link CameraEmitter}: each draw advances the effect by the frame's
 * delta and draws it through the emitter. After release nothing is drawn.
 */
public class EffectBinder {
	private CameraEmitter emitter;

	public EffectBinder(CameraEmitter emitter) {
		this.emitter = emitter;
	}

	void draw(ParticleEffect effect, float z, float delta) {
		// After release, or while the emitter is disabled or disposed, there is no batch, so the
		// effect is neither advanced nor drawn; end runs only for a begun batch.
		SpriteBatch batch = emitter != null ? emitter.begin(z) : null;
		if (batch != null) {
			effect.draw(batch, delta);
			emitter.end();
		}
	}

	public void release() {
		emitter = null;
	}
}
