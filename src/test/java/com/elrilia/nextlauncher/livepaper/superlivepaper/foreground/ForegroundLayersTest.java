/*
 * Checks the foreground layers that a launcher sees through LiveWallpaperHost, driven by a
 * 720x1280 LauncherStandIn. It covers which layers the foreground_setting store has built and in
 * what order, and how their cameras follow the surface's orientation. It also covers how touches
 * pass from the top layer down, the clock's text, the cube's drift, bounce and fling, and the
 * plane's bounce, banking turn, flame pulse and missile. Finally it checks the broadcasts that add
 * and remove layers live. The vectors read by reflection are the layers' own, so they change as
 * frames are drawn.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector3;
import com.elrilia.nextlauncher.liverpaper.engine.graphics.particle.ParticleEffect;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.util.PreferenceStore;
import com.jiubang.gdx.animation.RotateAnimation;
import com.jiubang.gdx.animation.Tween;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ForegroundLayersTest {
	private static final int WIDTH = 720;
	private static final int HEIGHT = 1280;

	/**
	 * Writes a layer toggle into the foreground_setting store; the layers built by later loads and
	 * by setting broadcasts follow it.
	 */
	private static void setLayer(String key, boolean on) {
		new PreferenceStore(RuntimeEnvironment.getApplication(), "foreground_setting").putBoolean(key, on);
	}

	/**
	 * Makes a portrait launcher and draws until every layer has built its scene.
	 */
	private static LauncherStandIn loaded() throws InterruptedException {
		LauncherStandIn launcher = new LauncherStandIn(WIDTH, HEIGHT);
		launcher.drawUntilLoaded();
		// the cube and the plane start at the centre; a few frames move them apart
		launcher.driver.drawFrames(40);
		return launcher;
	}

	private static <T> T field(Object owner, String name) {
		return ReflectionHelpers.getField(owner, name);
	}

	/**
	 * Layer classes in the manager's list order, which is the order the list assertions compare.
	 */
	private static List<Class<?>> types(List<ForegroundListener> layers) {
		List<Class<?>> types = new ArrayList<>();
		for (ForegroundListener layer : layers) {
			types.add(layer.getClass());
		}
		return types;
	}

	/** The cube's and the plane's field of view, and the screen point where the cube's view corner falls. */
	private static float[] cameras(LauncherStandIn launcher) {
		NebulaCubeLayer cube = launcher.layer(NebulaCubeLayer.class);
		PerspectiveCamera camera = field(cube, "camera");
		PerspectiveCamera planeCamera = field(launcher.layer(FighterScene.class), "camera");
		// Projects the cube's world corner (worldWidth, worldHeight, 0) to screen pixels, so a
		// changed aspect shows in the corner's x and y as well as in the fields of view.
		Vector3 corner = camera.project(new Vector3(field(cube, "worldWidth"), field(cube, "worldHeight"), 0));
		return new float[] { camera.fieldOfView, planeCamera.fieldOfView, corner.x, corner.y };
	}

	@Test
	public void enabledLayersAreBuiltInOrderAndCamerasFollowTheOrientation() throws Exception {
		LauncherStandIn launcher = loaded();
		assertEquals(Arrays.asList(ClockLayer.class, NebulaCubeLayer.class, FighterScene.class),
				types(launcher.layers()));
		NebulaCubeLayer cube = launcher.layer(NebulaCubeLayer.class);
		// In portrait the cube's camera comes from a LandscapeProjector.
		assertTrue(field(cube, "cameraFactory") instanceof LandscapeProjector);
		float[] portrait = cameras(launcher);
		// Turning the surface to 1280x720 swaps in a plain ForegroundCamera; comparing classes
		// rather than using instanceof rules out a subclass.
		launcher.driver.surfaceChanged(HEIGHT, WIDTH);
		assertEquals(ForegroundCamera.class, field(cube, "cameraFactory").getClass());
		float[] turned = cameras(launcher);
		// Turning back must give the portrait values again, and a launcher started in landscape
		// must match the turned one. So the cameras depend only on the current size, not on how it
		// was reached.
		launcher.driver.surfaceChanged(WIDTH, HEIGHT);
		assertArrayEquals(portrait, cameras(launcher), 1e-3f);
		LauncherStandIn landscape = new LauncherStandIn(HEIGHT, WIDTH);
		landscape.drawUntilLoaded();
		assertArrayEquals(cameras(landscape), turned, 1e-3f);

		// With the clock off, a fresh load builds only the cube and the plane, still in that
		// order.
		setLayer("clock", false);
		assertEquals(Arrays.asList(NebulaCubeLayer.class, FighterScene.class), types(loaded().layers()));
	}

	@Test
	public void touchesGoFromTheTopLayerDownUntilOneTakesThem() {
		ForegroundManager manager = new ForegroundManager(RuntimeEnvironment.getApplication(), false);
		List<String> touched = new ArrayList<>();
		// disposeAll clears whatever layers the constructor set up, so only the three added here
		// see touches.
		manager.disposeAll();
		manager.addLayer(new TouchLayer("bottom", true, touched));
		manager.addLayer(new TouchLayer("middle", false, touched));
		// Worked trace: touchDown asks middle first, which passes, then bottom, which takes it, so
		// touched is [middle, bottom]. Once top is added it is asked first on touchUp and takes
		// it, so the layers below are not asked again.
		assertTrue(manager.touchDownAll(1, 1, 0, 0));
		manager.addLayer(new TouchLayer("top", true, touched));
		assertTrue(manager.touchUpAll(1, 1, 0, 0));
		assertEquals(Arrays.asList("middle", "bottom", "top"), touched);
	}

	@Test
	public void clockShowsTheCurrentTimeInTheCurrentTimeZone() throws Exception {
		LauncherStandIn launcher = loaded();
		TimeZone zone = TimeZone.getDefault();
		try {
			// the zone changes between two frames
			for (String id : new String[] { "UTC", "Asia/Tokyo" }) {
				TimeZone.setDefault(TimeZone.getTimeZone(id));
				// The format is made after the zone is set, so it formats in that zone.
				DateFormat format = android.text.format.DateFormat.getTimeFormat(launcher.activity);
				String before = format.format(new Date());
				launcher.driver.drawFrames(1);
				String shown = launcher.layer(ClockLayer.class).text;
				// The minute may turn over between reading before and drawing, so either the
				// earlier or a fresh reading is accepted.
				assertTrue(shown.equals(before) || shown.equals(format.format(new Date())));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void cubeDriftsBouncesAndFollowsADragAndFling() throws Exception {
		LauncherStandIn launcher = loaded();
		NebulaCubeLayer cube = launcher.layer(NebulaCubeLayer.class);
		// position and velocity are the cube's own vectors, not copies, so they follow the frames
		// drawn below.
		Vector3 position = field(cube, "position");
		Vector3 velocity = field(cube, "velocity");
		Vector3 start = position.cpy();
		launcher.driver.drawFrames(1);
		assertEquals(start.x + 0.3f, position.x, 1e-4f);
		// Until velocity.x turns, x never passes maxX. The bounce leaves x exactly at maxX with
		// the velocity reversed to -0.3.
		while (velocity.x > 0) {
			launcher.driver.drawFrames(1);
			assertTrue(position.x <= (Float) field(cube, "maxX"));
		}
		assertEquals((Float) field(cube, "maxX"), position.x, 0f);
		assertEquals(-0.3f, velocity.x, 1e-6f);

		Camera camera = field(cube, "camera");
		// Grabbing the cube at its position and moving to the origin carries it there within 0.2.
		assertTrue(launcher.touch(MotionEvent.ACTION_DOWN, camera, cube.getPosition()));
		assertTrue(launcher.touch(MotionEvent.ACTION_MOVE, camera, new Vector3(0, 0, 0)));
		assertEquals(0, position.x, 0.2f);
		// The last step, from (0, 0) to (-4, 3), becomes the fling velocity on release. Its speed
		// of about 5 then falls to 5 × 0.98 = 4.9 after one frame.
		assertTrue(launcher.touch(MotionEvent.ACTION_MOVE, camera, new Vector3(-4, 3, 0)));
		launcher.touch(MotionEvent.ACTION_UP, camera, new Vector3(-4, 3, 0));
		assertEquals(-4, velocity.x, 0.2f);
		assertEquals(3, velocity.y, 0.2f);
		float speed = velocity.len();
		launcher.driver.drawFrames(1);
		assertEquals(speed * 0.98f, velocity.len(), 1e-4f);
	}

	@Test
	public void aSmallDragLeavesTheCubeNearlyStill() throws Exception {
		LauncherStandIn launcher = loaded();
		NebulaCubeLayer cube = launcher.layer(NebulaCubeLayer.class);
		Camera camera = field(cube, "camera");
		Vector3 at = cube.getPosition().cpy();
		assertTrue(launcher.touch(MotionEvent.ACTION_DOWN, camera, at));
		// about 2 px on this screen
		launcher.touch(MotionEvent.ACTION_MOVE, camera, at.add(0.25f, 0, 0));
		// at.add changed at in place, so the release comes at the moved point, not at the start;
		// the speed left must stay under 0.5.
		launcher.touch(MotionEvent.ACTION_UP, camera, at);
		assertEquals(0f, ((Vector3) field(cube, "velocity")).len(), 0.5f);
	}

	@Test
	public void planeBouncesWithABankingTurnThatEndsOnce() throws Exception {
		LauncherStandIn launcher = loaded();
		FighterScene plane = launcher.layer(FighterScene.class);
		Vector3 velocity = field(plane, "velocity");
		// Frames run until the plane's leftward velocity turns; the bounce sets x to exactly
		// +0.28.
		while (velocity.x < 0) {
			launcher.driver.drawFrames(1);
		}
		assertEquals(0.28f, velocity.x, 1e-6f);
		ModelWrapper planeObject = field(plane, "planeObject");
		Tween turn = planeObject.getAttachedEffect();
		assertTrue(turn instanceof RotateAnimation);
		// Rendering the layer directly in 0.05 s steps advances the turn without going through the
		// driver.
		plane.render(WIDTH, HEIGHT, 0.05f);
		// mid-turn, the plane's own transform, which aims a missile, still holds its place (a step behind)
		Vector3 place = planeObject.getTransform().getMatrix().getTranslation(new Vector3());
		assertTrue(place.epsilonEquals(field(plane, "position"), 1f));
		// With the first step, 26 steps of 0.05 s, 1.3 s in all, finish the turn and leave the
		// bank at 60 degrees.
		for (int frame = 0; frame < 25; frame++) {
			plane.render(WIDTH, HEIGHT, 0.05f);
		}
		assertTrue(turn.isFinished());
		assertEquals(60f, (Float) field(plane, "bankAngle"), 1e-4f);
		// the flames keep pulsing, between 1.2 and 1.5, back and forth, for ever
		NodeWrapper flame = field(plane, "flameNode1");
		com.badlogic.gdx.graphics.g3d.model.Node node = field(flame, "node");
		float last = node.localTransform.getScaleX();
		int rises = 0;
		int falls = 0;
		// 400 steps of 0.025 s cover 10 s. More than 150 rising and more than 150 falling steps
		// leave fewer than 100 steps without change.
		for (int frame = 0; frame < 400; frame++) {
			plane.render(WIDTH, HEIGHT, 0.025f);
			float scale = node.localTransform.getScaleX();
			assertTrue(scale > 1.2f - 1e-3f && scale < 1.5f + 1e-3f);
			rises += scale > last + 1e-4f ? 1 : 0;
			falls += scale < last - 1e-4f ? 1 : 0;
			last = scale;
		}
		assertTrue(rises > 150 && falls > 150);
	}

	@Test
	public void releasingThePlaneFiresAMissileThatKnocksTheCubeAway() throws Exception {
		LauncherStandIn launcher = loaded();
		FighterScene plane = launcher.layer(FighterScene.class);
		NebulaCubeLayer cube = launcher.layer(NebulaCubeLayer.class);
		Camera camera = field(plane, "camera");
		ExplosionEffect missile = field(plane, "missileController");
		ParticleEmitter trail = ((ParticleEffect) field(missile, "particleEffect")).getEmitters().first();
		// No trail particles exist before anything is fired.
		assertEquals(0, trail.getActiveCount());
		Vector3 at = ((Vector3) field(plane, "position")).cpy();
		assertTrue(launcher.touch(MotionEvent.ACTION_DOWN, camera, at));
		// at.add moves at itself by 3 in x. The plane follows the drag to that point, and
		// releasing there turns that last 3-unit step into a velocity of about 3.
		launcher.touch(MotionEvent.ACTION_MOVE, camera, at.add(3, 0, 0));
		assertEquals(at.x, ((Vector3) field(plane, "position")).x, 0.2f);
		launcher.touch(MotionEvent.ACTION_UP, camera, at);
		assertEquals(3f, ((Vector3) field(plane, "velocity")).x, 0.2f);

		// The release has fired a missile, and its listener is the cube.
		assertTrue(field(missile, "moving"));
		assertSame(cube, field(missile, "listener"));
		// 21 steps of 0.05 s, about 1 s, bring the missile to the cube. It has stopped, its
		// explosion is on, its trail has particles, and the cube has been knocked.
		for (int frame = 0; frame < 21; frame++) {
			plane.render(WIDTH, HEIGHT, 0.05f);
		}
		assertTrue(trail.getActiveCount() > 0);
		assertFalse(field(missile, "moving"));
		assertTrue(field(missile, "explosionActive"));
		Vector3 lastStep = field(missile, "offset");
		Vector3 knocked = field(cube, "velocity");
		assertNotEquals(0f, knocked.len());
		// the trail code turned the step round after it was handed over: still on one line in x, y
		assertEquals(0f, knocked.x * lastStep.y - knocked.y * lastStep.x, 1e-3f);
		// 30 more steps, 1.5 s, end the explosion.
		for (int frame = 0; frame < 30; frame++) {
			plane.render(WIDTH, HEIGHT, 0.05f);
		}
		assertFalse(field(missile, "explosionActive"));
	}

	@Test
	public void theMissileGoesForTheFarthestTargetAndNoneFliesWithoutOne() throws Exception {
		LauncherStandIn launcher = loaded();
		FighterScene plane = launcher.layer(FighterScene.class);
		Camera camera = field(plane, "camera");
		// With this target at (30, -60, 0), a tap with no drag aims the missile at it rather than
		// at the cube.
		FarTarget far = new FarTarget(new Vector3(30, -60, 0));
		plane.addTarget(far);
		Vector3 at = ((Vector3) field(plane, "position")).cpy();
		launcher.touch(MotionEvent.ACTION_DOWN, camera, at);
		launcher.touch(MotionEvent.ACTION_UP, camera, at);
		ExplosionEffect missile = field(plane, "missileController");
		assertSame(far, field(missile, "listener"));

		// With the cube off, the new launcher's plane has no target and a tap fires nothing.
		// camera still belongs to the first launcher, which had the same 720x1280 size.
		setLayer("cube", false);
		launcher = loaded();
		plane = launcher.layer(FighterScene.class);
		at = ((Vector3) field(plane, "position")).cpy();
		assertTrue(launcher.touch(MotionEvent.ACTION_DOWN, camera, at));
		launcher.touch(MotionEvent.ACTION_UP, camera, at);
		assertFalse(field(field(plane, "missileController"), "moving"));
	}

	@Test
	public void settingBroadcastsAddAndRemoveLayersLive() throws Exception {
		LauncherStandIn launcher = loaded();
		FighterScene plane = launcher.layer(FighterScene.class);
		// Each broadcast below acts on the store. After types 6, 8, 9 and 11 only the plane is
		// left, and the removed cube is also gone from its missile targets.
		setLayer("clock", false);
		setLayer("cube", false);
		for (int type : new int[] { 6, 8, 9, 11 }) {
			broadcast(launcher, type);
		}
		assertEquals(Arrays.asList(FighterScene.class), types(launcher.layers()));
		assertTrue(((List<?>) field(plane, "missileTargets")).isEmpty());

		// Turning the clock on and the plane off, then sending 6 and 5, leaves only the clock.
		setLayer("clock", true);
		setLayer("plane", false);
		broadcast(launcher, 6);
		broadcast(launcher, 5);
		assertEquals(Arrays.asList(ClockLayer.class), types(launcher.layers()));
	}

	/**
	 * Sends the setting-change intent with its setting_type, idles the main looper so the receiver
	 * gets it, and draws one frame before the caller looks at the layers.
	 */
	private static void broadcast(LauncherStandIn launcher, int type) {
		launcher.activity.sendBroadcast(new Intent(
				"com.elrilia.nextlauncher.liverpaper.superliverpaper.ACTION_FOREGROUND_SETTING_CHANGE")
						.putExtra("setting_type", type));
		shadowOf(Looper.getMainLooper()).idle();
		launcher.driver.drawFrames(1);
	}

	/**
	 * Records its name on every touchDown and touchUp and answers with takes; touchUp reuses
	 * touchDown so both are recorded the same way.
	 */
	private static class TouchLayer extends ForegroundListener {
		private final String name;
		private final boolean takes;
		private final List<String> touched;

		TouchLayer(String name, boolean takes, List<String> touched) {
			super(false);
			this.name = name;
			this.takes = takes;
			this.touched = touched;
		}

		@Override
		public void render(float width, float height, float deltaTime) {
		}

		@Override
		public boolean touchDown(int x, int y, int pointer, int button) {
			touched.add(name);
			return takes;
		}

		@Override
		public boolean touchUp(int x, int y, int pointer, int button) {
			return touchDown(x, y, pointer, button);
		}
	}

	/**
	 * A target fixed at one point: getPosition hands back the vector it was given, and onPosition
	 * ignores what it is told.
	 */
	private static class FarTarget implements PositionProvider {
		private final Vector3 position;

		FarTarget(Vector3 position) {
			this.position = position;
		}

		@Override
		public Vector3 getPosition() {
			return position;
		}

		@Override
		public void onPosition(Vector3 position) {
		}
	}
}
