// Stand-in for the animation library the app was built with (not served by any registry): a small working replacement.
package com.jiubang.gdx.animation;

/** Moves from one offset to another. */
public class TranslateAnimation extends Tween {
	private final float fromX, toX, fromY, toY, fromZ, toZ;

	public TranslateAnimation (float fromX, float toX, float fromY, float toY, float fromZ, float toZ) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.fromZ = fromZ;
		this.toZ = toZ;
	}

	@Override
	protected void applyTransform (float f, TransformBuffer buffer) {
		buffer.getMatrix().translate(lerp(fromX, toX, f), lerp(fromY, toY, f), lerp(fromZ, toZ, f));
	}
}
