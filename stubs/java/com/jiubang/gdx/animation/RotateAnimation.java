// Stand-in for the animation library the app was built with (not served by any registry): a small working replacement.
package com.jiubang.gdx.animation;

/** Rotates about an axis through the origin. */
public class RotateAnimation extends Tween {
	private final float fromDegrees, toDegrees, axisX, axisY, axisZ;
	private float degrees;

	public RotateAnimation (float fromDegrees, float toDegrees, float axisX, float axisY, float axisZ) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.axisX = axisX;
		this.axisY = axisY;
		this.axisZ = axisZ;
		this.degrees = fromDegrees;
	}

	/** The angle of the last frame written (fromDegrees before any frame). */
	public float getDegrees () {
		return degrees;
	}

	@Override
	protected void applyTransform (float f, TransformBuffer buffer) {
		degrees = lerp(fromDegrees, toDegrees, f);
		buffer.getMatrix().rotate(axisX, axisY, axisZ, degrees);
	}
}
