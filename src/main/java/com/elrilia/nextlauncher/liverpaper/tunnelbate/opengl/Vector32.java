/*
 * Plain mutable 3D point with public fields; the no-argument constructor leaves all three at 0.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl;

public class Vector32 {
	public float x;
	public float y;
	public float z;

	public Vector32() {
	}

	public Vector32(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
