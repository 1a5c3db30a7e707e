// Stand-in for a type of the maker's tween engine (not served by any registry): only what the app names.
package com.jiubang.tween.engine;

/**
 * Something a tween listener is bound to or told about.
 */
public abstract class Tween {
}
