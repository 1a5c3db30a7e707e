// Stand-in for a type of the maker's tween engine (not served by any registry): only what the app names.
package com.jiubang.tween.engine;

/**
 * A tween that emits others.
 */
public abstract class EmitterTween extends Tween {
}
