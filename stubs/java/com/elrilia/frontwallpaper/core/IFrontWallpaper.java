// Stand-in for the launcher's plug-in interface (the launcher is not part of this project).
package com.elrilia.frontwallpaper.core;

import android.os.Bundle;

/**
 * What a launcher calls on a foreground wallpaper it embeds: the view it puts on its screen, the
 * plug-in's version and its lifecycle messages.
 */
public interface IFrontWallpaper {
	Object createFrontView();

	int getVersion();

	void onMessage(int type, Bundle args);
}
