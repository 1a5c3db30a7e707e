/*
 * Static vector helper for the angle between two 3D vectors.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class VectorMath {
	/**
	 * The angle between a and b in degrees, from 0 to 180; 0 when either has no length.
	 */
	public static float angleBetween(Vector3 a, Vector3 b) {
		float lengths = a.len() * b.len();
		if (lengths == 0) {
			return 0;
		}
		// Rounding can push the cosine of parallel vectors just past ±1, where acos returns NaN;
		// the clamp keeps it in range.
		return (float) Math.toDegrees(Math.acos(MathUtils.clamp(a.dot(b) / lengths, -1f, 1f)));
	}
}
