// Stand-in for the animation library the app was built with (not served by any registry): a small working replacement.
package com.jiubang.gdx.animation;

/** Fades between two alpha values. */
public class AlphaAnimation extends Tween {
	private final float fromAlpha, toAlpha;

	public AlphaAnimation (float fromAlpha, float toAlpha) {
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	protected void applyTransform (float f, TransformBuffer buffer) {
		buffer.setAlpha(buffer.getAlpha() * lerp(fromAlpha, toAlpha, f));
	}
}
