/*
 * Callback through which a loaded MeshModel is handed over to be drawn.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate;

import com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl.MeshModel;

/**
 * Told by MessageHandler when a model has loaded.
 */
public interface Renderer {
	void onModelLoaded(MeshModel model);
}
