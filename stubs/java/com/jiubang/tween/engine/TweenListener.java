// Stand-in for a type of the maker's tween engine (not served by any registry): only what the app names.
package com.jiubang.tween.engine;

/**
 * Told which tween it interacts with, and when tweens are added or removed.
 */
public interface TweenListener {
	void setTarget(Tween target);

	void onAdded(Tween emitter);

	void onRemoved(Tween target);
}
