// Stand-in for the launcher's callback interface (the launcher is not part of this project).
package com.elrilia.nextlauncher.callback;

/**
 * Implemented by the launcher that hosts the wallpaper.
 */
public interface LauncherCallback {
	void handleSelfAd();
}
