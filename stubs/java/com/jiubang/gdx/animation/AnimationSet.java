// Stand-in for the animation library the app was built with (not served by any registry): a small working replacement.
package com.jiubang.gdx.animation;

import com.badlogic.gdx.utils.Array;

/**
 * Runs its children together on the set's clock, each with its own duration, repeat count and mode (read live). The transform
 * is the product of the children's in the order added, the alpha the product of theirs. One cycle of the set lasts until its
 * longest child ends, so with repeat count 0 the set finishes once every child has; the set's own repeat count and mode then
 * replay that whole cycle. A child repeating forever keeps the set running forever. The set's own duration is not used, and
 * children's listeners are not called.
 */
public class AnimationSet extends Tween {
	// Kept only for the callers' signature: only linear interpolation exists here.
	private final boolean shareInterpolator, second;
	private final Array<Tween> children = new Array<Tween>();

	public AnimationSet (boolean shareInterpolator, boolean second) {
		this.shareInterpolator = shareInterpolator;
		this.second = second;
	}

	public void addAnimation (Tween tween) {
		children.add(tween);
	}

	@Override
	protected double cycleLength () {
		double max = 0;
		for (Tween c : children) {
			double len = c.cycleLength();
			if (len > 0) max = Math.max(max, c.repeatCount < 0 ? Double.POSITIVE_INFINITY : len * (c.repeatCount + 1));
		}
		return max;
	}

	@Override
	protected void applyAt (double t, long count, int mode, TransformBuffer buffer) {
		if (Double.isInfinite(cycleLength())) applyChildren(t, buffer);
		else super.applyAt(t, count, mode, buffer);
	}

	@Override
	protected void applyTransform (float fraction, TransformBuffer buffer) {
		applyChildren(fraction * cycleLength(), buffer);
	}

	private void applyChildren (double t, TransformBuffer buffer) {
		for (Tween c : children)
			c.applyAt(t, c.repeatCount, c.repeatMode, buffer);
	}
}
