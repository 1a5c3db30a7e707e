// Stand-in for the animation library the app was built with (not served by any registry): a small working replacement.
package com.jiubang.gdx.animation;

/** Receives the start, repeat and end events of a started {@link Tween}. */
public interface AnimationListener {
	void onAnimationStart (Tween tween);

	void onAnimationEnd (Tween tween);

	void onAnimationRepeat (Tween tween);
}
