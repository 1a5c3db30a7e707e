/*
 * Holds the attribute-id array passed to obtainStyledAttributes for the app's custom views.
 */
package com.elrilia.nextlauncher.liverpaper.common.res;

import com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R;

/**
 * The app's own view attributes, read by index: 0 icon, 1 title text size, 2 title colour, 3 title,
 * 4 divider height, 5 unused, 6 summary colour, 7 summary, 8 checked by default, 9 hide bottom line.
 * obtainStyledAttributes needs the ids ascending, and attrs.xml declares them in this order.
 */
public class Styleable {
	/**
	 * The index into the resulting TypedArray is the position here, so reordering or inserting an
	 * entry shifts every index that readers use.
	 */
	public static final int[] CustomAttributes = { R.attr.itemIcon, R.attr.titleTextSize, R.attr.titleColor,
			R.attr.titleText, R.attr.dividerHeight, R.attr.unused, R.attr.summaryColor, R.attr.summaryText,
			R.attr.isChecked, R.attr.hideBottomLine };
}
