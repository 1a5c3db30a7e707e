/*
 * Robolectric tests that call the wallpaper's helpers directly: OBJ mesh loading, the message
 * handler's dispatch, touch velocity, texture loading, speeds read from the settings,
 * screen-to-world projection and device-list matching. The texture test first builds libGDX's
 * Android graphics through FrontGdxApplication, then creates a surface through GlThreadDriver so
 * that Gdx.graphics and Gdx.gl are set before TextureLoader runs. RenderConfig.modelLoaded and
 * AppSettings are static, so the tests that use them set them up first.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.elrilia.device.GlThreadDriver;
import com.elrilia.nextlauncher.livepaper.superlivepaper.foreground.DeviceChecker;
import com.elrilia.nextlauncher.liverpaper.engine.backend.android.FrontGdxApplication;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.handler.MessageHandler;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl.MeshModel;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.setting.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferedCallsTest {
	private final android.app.Application app = RuntimeEnvironment.getApplication();

	@Test
	public void objModelsLoadAsFlatTrianglesWithTheirCentre() {
		MeshModel quad = ObjModelLoader.loadModel("quad.obj", app.getResources(), app);
		// The quad comes back as two triangles written out in full, with no shared vertices: 6
		// vertices give 18 position floats (x, y, z) and 12 texture floats (u, v).
		assertEquals(18, quad.positions.length);
		assertEquals(12, quad.texCoords.length);
		// Floats 15 to 17 are the sixth vertex, and texture floats 10 and 11 are its coordinates.
		assertArrayEquals(new float[] { -1, 2, 0 }, new float[] { quad.positions[15], quad.positions[16], quad.positions[17] }, 0f);
		assertArrayEquals(new float[] { 0, 1 }, new float[] { quad.texCoords[10], quad.texCoords[11] }, 0f);
		assertEquals(1f, quad.center.x, 0f);
		assertEquals(1f, quad.center.y, 0f);
		// A malformed file and a missing file both give null; neither throws.
		assertNull(ObjModelLoader.loadModel("broken.obj", app.getResources(), app));
		assertNull(ObjModelLoader.loadModel("missing.obj", app.getResources(), app));
	}

	@Test
	public void messageHandlerHandsOnLoadedModelsAndLauncherRequests() {
		MessageHandler handler = new MessageHandler();
		List<MeshModel> loaded = new ArrayList<>();
		handler.setListener(loaded::add);
		MeshModel model = new MeshModel(app, new float[0], new float[0], new float[0], null);
		// Cleared first because the flag is static and could still be set by another test.
		RenderConfig.modelLoaded = false;
		// A what of 1 that carries a model sets the loaded flag and passes the same object to the
		// listener.
		handler.handleMessage(Message.obtain(handler, 1, model));
		assertTrue(RenderConfig.modelLoaded);
		assertSame(model, loaded.get(0));

		// A what of 10001 with no callback set is ignored without an exception; once a callback is
		// set, each such message calls it once.
		handler.handleMessage(Message.obtain(handler, 10001));
		int[] ads = new int[1];
		handler.setCallback(() -> ads[0]++);
		handler.handleMessage(Message.obtain(handler, 10001));
		assertEquals(1, ads[0]);
	}

	@Test
	public void touchVelocityOfASteadyMoveIsClamped() {
		TouchVelocityTracker tracker = new TouchVelocityTracker();
		// Seven moves, 10 ms apart, each 5 px further along: 5 px per 10 ms is 0.5 px/ms, which is
		// 500 px/s in units of 1000.
		for (int i = 0; i <= 6; i++) {
			tracker.addEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, i * 5, 0, 0));
		}
		tracker.computeVelocity(1000, 10000);
		assertEquals(500f, tracker.getVelocityX(), 1e-3f);
		// With a limit of 200 the same 500 px/s is capped at exactly 200.
		tracker.computeVelocity(1000, 200);
		assertEquals(200f, tracker.getVelocityX(), 0f);
	}

	@Test
	public void texturesAreLoadedWithPremultipliedAlpha() {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// Alpha 0x80 is 128, so red 255 becomes 255 * 128 / 255 = 128 (0x80), green 0x40 = 64
		// becomes 32 (0x20), blue stays 0, and alpha is kept.
		bitmap.setPixel(0, 0, 0x80FF4000);
		assertEquals(0x80802000, TextureLoader.premultiplyAlpha(bitmap).getPixel(0, 0));

		// Builds libGDX's Android graphics, which sets Gdx.graphics; the surface created next
		// installs GlThreadDriver's GL as Gdx.gl.
		new FrontGdxApplication(app).createView(new ApplicationAdapter() {
		}, new AndroidApplicationConfiguration(), false);
		new GlThreadDriver((AndroidGraphics) Gdx.graphics).surfaceCreated(64, 64);
		Texture texture = TextureLoader.loadTexture("fighter/L05.png");
		// The 64 × 64 size comes from the decoded image, since GlThreadDriver's GL draws nothing
		// and reports no texture sizes.
		assertEquals(64, texture.getWidth());
		assertEquals(64, texture.getHeight());
	}

	@Test
	public void speedsFollowTheSettingsAndPointsProjectToTheWorld() {
		// Fresh settings give an auto-run speed of 1 and a sensor speed of 0.5.
		AppSettings.init(app);
		assertEquals(1f, MathHelper.getAutoRunSpeed(), 0f);
		assertEquals(0.5f, MathHelper.getSensorSpeed(), 0f);
		// The values are written straight to the "wallpaper_setting" file without calling init
		// again, and the speeds change, so MathHelper reads the stored settings on every call:
		// star_speed "10" gives 2 and sensor_speed "6" gives 1.
		app.getSharedPreferences("wallpaper_setting", Context.MODE_PRIVATE).edit().putString("star_speed", "10")
				.putString("sensor_speed", "6").commit();
		assertEquals(2f, MathHelper.getStarSpeed(), 0f);
		assertEquals(1f, MathHelper.getSensorSpeed(), 0f);

		// On a 1080 × 1920 screen the centre (540, 960) maps to the world origin at depth -3, and
		// the top-right corner (1080, 0) maps to (2, 4), so screen y, which grows downward,
		// becomes world y, which grows upward; the last argument does not show in either result.
		assertArrayEquals(new float[] { 0, 0, -3 }, MathHelper.projectToWorld(540, 960, 1080, 1920, 2, 4, 3, 100), 0f);
		assertArrayEquals(new float[] { 2, 4, -3 }, MathHelper.projectToWorld(1080, 0, 1080, 1920, 2, 4, 3, 100), 0f);
	}

	@Test
	public void listedDevicesMatchWithoutCaseOrSurroundingSpace() {
		// Matching ignores case and surrounding spaces, but a model number that differs (i9505
		// instead of i9500) is not on the list.
		assertTrue(DeviceChecker.isListedDevice(" SAMSUNG gt-i9500 "));
		assertFalse(DeviceChecker.isListedDevice("samsung GT-I9505"));
	}
}
