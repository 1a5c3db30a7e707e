// Stand-in for a type of the maker's tween engine (not served by any registry): only what the app names.
package com.jiubang.tween.engine;

/**
 * A tween that a layer interacts with; its extent widens the layer's collision box.
 */
public abstract class TargetTween extends Tween {
	public abstract float getExtent();
}
