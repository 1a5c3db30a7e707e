/*
 * A holder whose final fields are set once by the constructor; Renderer.onModelLoaded receives
 * one.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl;

import android.content.Context;

/**
 * A loaded mesh as flat, unindexed triangle arrays, for a renderer to draw.
 */
public class MeshModel {
	public final Context context;
	/** x, y, z per vertex, three vertices per triangle. */
	public final float[] positions;
	/** u, v per vertex. */
	public final float[] texCoords;
	public final float[] normals;
	/** The centre of the bounding box. */
	public final Vector32 center;

	/**
	 * The arrays are stored as given, not copied, so later changes to them show through.
	 */
	public MeshModel(Context context, float[] positions, float[] texCoords, float[] normals, Vector32 center) {
		this.context = context;
		this.positions = positions;
		this.texCoords = texCoords;
		this.normals = normals;
		this.center = center;
	}
}
