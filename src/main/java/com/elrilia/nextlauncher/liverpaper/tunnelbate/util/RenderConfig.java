/*
 * Global static values shared by the renderer code; MessageHandler sets modelLoaded.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.util;

public class RenderConfig {

	public static boolean modelLoaded = false;

	public static float maxDistance = 3000;
	

	public static float smoothFactor = 0.3f;
	
}
