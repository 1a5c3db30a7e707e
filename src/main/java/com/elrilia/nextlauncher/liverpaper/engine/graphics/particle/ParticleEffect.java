/*
 * Extends libGDX's 2D ParticleEffect with a depth and a started flag: load reads the .p file and
 * sets premultiplied alpha on every emitter, positions carry z, and draw hands the effect to an
 * EffectBinder only after start.
 */
package com.elrilia.nextlauncher.liverpaper.engine.graphics.particle;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

/**
 * A libGDX particle effect (the .p format) placed in 3D: its emitters work in the plane z of the
 * last position, drawn through an {@link EffectBinder} with a scene camera. Nothing is emitted
 * before the first start().
 */
public class ParticleEffect extends com.badlogic.gdx.graphics.g2d.ParticleEffect {
	/**
	 * libGDX keeps only x and y; the depth is kept here and passed to the binder as the batch's
	 * plane.
	 */
	private float z;
	private boolean started;

	public void load(FileHandle effectFile, FileHandle imagesDir, boolean premultipliedAlpha) {
		load(effectFile, imagesDir);
		for (ParticleEmitter emitter : getEmitters()) {
			// Must match how the images were saved, since it sets each emitter's blending.
			emitter.setPremultipliedAlpha(premultipliedAlpha);
		}
	}

	/**
	 * Moves the effect and drops the particles still alive, so a new run starts here.
	 */
	public void setInitialPosition(float x, float y, float z) {
		reset();
		setPosition(x, y, z);
	}

	public void setPosition(float x, float y, float z) {
		setPosition(x, y);
		this.z = z;
	}

	@Override
	public void start() {
		super.start();
		// Stays true after stop, so a stopped effect keeps drawing until its particles are gone.
		started = true;
	}

	/**
	 * Stops emitting; the particles alive fade out by their life.
	 */
	public void stop() {
		allowCompletion();
	}

	/**
	 * Advances the effect by delta and draws it; the binder's emitter projects with the scene camera
	 * it was made with, which is the one passed here.
	 */
	public void draw(EffectBinder binder, Camera camera, float delta) {
		if (started) {
			binder.draw(this, z, delta);
		}
	}
}
