// Stand-in for a helper of the maker's core library (not served by any registry): only what the app calls.
package com.jiubang.core.util;

import android.content.res.Resources;

public class DisplayUtil {
	/**
	 * Pixels to scaled pixels with the screen's font scale.
	 */
	public static float pxToSp(float px) {
		return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
	}
}
