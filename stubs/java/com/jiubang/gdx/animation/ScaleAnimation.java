// Stand-in for the animation library the app was built with (not served by any registry): a small working replacement.
package com.jiubang.gdx.animation;

/** Scales about a pivot point: translate(pivot) * scale * translate(-pivot). */
public class ScaleAnimation extends Tween {
	private final float fromX, toX, fromY, toY, fromZ, toZ, pivotX, pivotY, pivotZ;

	public ScaleAnimation (float fromX, float toX, float fromY, float toY, float fromZ, float toZ, float pivotX, float pivotY,
		float pivotZ) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.fromZ = fromZ;
		this.toZ = toZ;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.pivotZ = pivotZ;
	}

	@Override
	protected void applyTransform (float f, TransformBuffer buffer) {
		buffer.getMatrix().translate(pivotX, pivotY, pivotZ)
			.scale(lerp(fromX, toX, f), lerp(fromY, toY, f), lerp(fromZ, toZ, f))
			.translate(-pivotX, -pivotY, -pivotZ);
	}
}
