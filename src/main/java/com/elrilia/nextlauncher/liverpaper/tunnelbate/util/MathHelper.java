/*
 * Static helpers that turn the string settings in AppSettings into speed factors and map screen
 * points into world space.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.util;

import com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl.Transform;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.setting.AppSettings;

public class MathHelper {

	/**
	 * Maps the screen point to the range [-zoom, zoom] with y flipped, for example screenX 0 of
	 * width 1080 with zoomX 1 gives -1 and the centre gives 0, then places it at z = -scale and
	 * runs it through Transform.apply.
	 */
	public static float[] projectToWorld(float screenX, float screenY, float screenWidth, float screenHeight, float zoomX, float zoomY,
			float scale, float distance) {
		float ratio = distance / scale;
		float newX = (screenX - screenWidth / 2) * 2 * zoomX / screenWidth;
		float newY = (screenHeight / 2 - screenY) * 2 * zoomY / screenHeight;
		float[] point = new float[] { newX, newY, -scale };

		float[] result = Transform.apply(point);
		return new float[] { result[0], result[1], result[2] };
	}

	/**
	 * If speed is greater in the settings then this returns a value above one.
	 */
	public static float getStarSpeed() {
		// A setting of "10" gives 2; a value that is not a number throws NumberFormatException.
		float prefSpeed = Float.parseFloat((String) AppSettings.getInstance().get("star_speed"));
		return prefSpeed / Float.parseFloat("5");
	}

	public static float getAutoRunSpeed() {
		float autoRunSpeed = Float.valueOf((String) AppSettings.getInstance().get("auto_run_speed"));
		return autoRunSpeed / Float.valueOf("5");
	}

	public static float getSensorSpeed() {
		// "3" gives 3/3*0.5 = 0.5, and "6" gives 1.0, which makes the smoothing in
		// SensorController follow the raw reading exactly.
		float sensorSpeed = Float.valueOf((String) AppSettings.getInstance().get("sensor_speed"));
		sensorSpeed = sensorSpeed / Float.valueOf("3");
        return sensorSpeed * 0.5f;
	}

	public static float getSensorThreshold() {
		return 0.08f;
	}
}
