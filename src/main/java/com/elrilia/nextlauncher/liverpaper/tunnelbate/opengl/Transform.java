/*
 * One shared static matrix, and a helper that maps a point through it while ignoring the fourth
 * row.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl;

/**
 * The current eye-to-world transform of the scene, a column-major 4x4 matrix (identity until a
 * renderer sets it).
 */
public class Transform {
	public static final float[] matrix = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	/**
	 * The point (x, y, z) carried through the matrix.
	 */
	public static float[] apply(float[] point) {
		float[] result = new float[3];
		for (int row = 0; row < 3; row++) {
			// Column-major: element (row, col) sits at col * 4 + row, so entries 12 to 14 hold the
			// translation. For example, identity with matrix[12] = 5 takes (1, 2, 3) to (6, 2, 3).
			result[row] = matrix[row] * point[0] + matrix[4 + row] * point[1] + matrix[8 + row] * point[2]
					+ matrix[12 + row];
		}
		return result;
	}
}
