/*
 * Starts SettingConfWallpaperActivity under Robolectric and walks its view tree, printing every
 * shown text and the number of recommended apps. It then draws the decor view into a bitmap and
 * saves it as a PNG. Native graphics mode is set on the class so that drawing produces real
 * pixels.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.setting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app: its launcher activity, with Robolectric as the Android host. Prints the texts on
 * the screen and writes the screen to target/entry-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// decor view has been laid out and has a size.
		SettingConfWallpaperActivity activity = Robolectric.buildActivity(SettingConfWallpaperActivity.class)
				.setup().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Started " + activity.getClass().getSimpleName() + "; on screen:");
		printTexts(screen);
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist for the stream to open.
		try (FileOutputStream out = new FileOutputStream("target/entry-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/entry-screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	/**
	 * A TextView is printed only while shown, a check that also covers its ancestors. Any other
	 * group is walked depth first, and the recommended apps group prints its child count after its
	 * children's texts.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
			if (group.getId() == com.elrilia.nextlauncher.liverpaper.superliverpaper.timebattle.R.id.sett_conf_more_ly_id) {
				System.out.println("  recommended apps: " + group.getChildCount());
			}
		}
	}
}
