// Stand-in for the animation library the app was built with (not served by any registry): a small working replacement.
package com.jiubang.gdx.animation;

import com.badlogic.gdx.math.Matrix4;

/** A transform matrix and an alpha that tweens multiply into. */
public class TransformBuffer {
	private final Matrix4 matrix = new Matrix4();
	private float alpha = 1f;

	/** Back to the identity matrix and an alpha of 1. */
	public void reset () {
		matrix.idt();
		alpha = 1f;
	}

	public Matrix4 getMatrix () {
		return matrix;
	}

	public float getAlpha () {
		return alpha;
	}

	public void setAlpha (float alpha) {
		this.alpha = alpha;
	}
}
