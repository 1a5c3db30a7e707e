/*
 * Renders a libGDX wallpaper scene: two tunnel models and a star model turn about a fixed pivot,
 * and six textured quads can form a star cube that follows the finger. The constructor queues
 * three model files on the inherited asset manager, and createScene reads them back, so
 * createScene must run only after loading has finished. render skips frames until createScene has
 * set tunnelModel, and the touch handlers do nothing until created is set. Each frame advances
 * tunnelAngle and starAngle from a pending offset, from auto-run, or from inertia, tilts the
 * camera, draws, and then removes the tilt again. Touch events drag the angles, sample the swipe
 * speed that drives inertia after release, and bring exploded cubes back.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl;

import android.content.Context;
import android.os.SystemClock;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Vector3;
import com.elrilia.nextlauncher.livepaper.superlivepaper.foreground.BaseCameraController;
import com.elrilia.nextlauncher.livepaper.superlivepaper.foreground.ForegroundListener;
import com.elrilia.nextlauncher.livepaper.superlivepaper.foreground.LandscapeProjector;
import com.elrilia.nextlauncher.livepaper.superlivepaper.foreground.ForegroundCamera;
import com.elrilia.nextlauncher.livepaper.superlivepaper.foreground.ModelWrapper;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.util.MathHelper;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.util.TextureLoader;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.setting.AppSettings;

public class TunnelWallpaperRenderer extends ForegroundListener {

	/**
	 * -100 is outside the range of display rotations, so the first resize always records one.
	 */
	private int displayRotation = -100;
	
	/**
	 * The camera wrapper.
	 */
	private BaseCameraController projector;

	/**
	 * The {@link com.badlogic.gdx.graphics.PerspectiveCamera}.
	 */
	private PerspectiveCamera camera;

	/**
	 * Model batch, used to render 3D models.
	 */
	private ModelBatch modelBatch;

	private Texture starTexture;

	/**
	 * Wrappers for the loaded models. render rotates their transforms by a small step each frame,
	 * so each transform holds the total turn so far.
	 */
	private ModelWrapper tunnelModel;
	private ModelWrapper tunnelModel2;
	private ModelWrapper starModel;

	/**
	 * Keys for the asset manager. The constructor queues these paths, and createScene fetches the
	 * models by the same strings.
	 */
	String tunnelModelPath = "data/model/g_5_01.g3db";
	String tunnel2ModelPath = "data/model/g_5_02.g3db";
	String starModelPath = "data/model/cubes.g3db";

	/**
	 * setupCamera sets z to 149 for portrait and 60 otherwise. createScene also hands this same
	 * vector to each model wrapper.
	 */
	private Vector3 cameraPos = new Vector3(0.0f, 0.0f, 60.0f);

	/**
	 * Angle to rotate for the tunnel model.
	 */
	private float tunnelAngle = 0;
	/**
	 * Angles already applied to the model transforms at the last frame. render rotates only by the
	 * difference from these, then stores the new angles here.
	 */
	private float prevTunnelAngle = 0;
	private float starAngle;
	private float prevStarAngle;

	/**
	 * Copy of tilt taken each frame, after a disabled sensor setting has zeroed it.
	 */
	private float sensorTilt;

	public TunnelWallpaperRenderer(Context context, boolean sensorEnabled) {
		super(sensorEnabled);
		this.context = context;
		assetManager.load(tunnelModelPath, Model.class);
		assetManager.load(tunnel2ModelPath, Model.class);
		assetManager.load(starModelPath, Model.class);
	}

	/**
	 * Portrait (width < height) moves the camera back to z 149 with a LandscapeProjector. Square
	 * or wide sizes use z 60 with a ForegroundCamera.
	 */
	private void setupCamera(int width, int height) {
		if (width < height) {
			cameraPos.z = 149.0f;
			projector = new LandscapeProjector();
		} else {
			cameraPos.z = 60.0f;
			projector = new ForegroundCamera();
		}
		// Only the first call builds the camera at cameraPos. Later calls keep the same camera
		// object and pass it to the newly chosen projector's resize.
		if (camera == null) {
			camera = projector.createCameraAt(cameraPos);		//創建3D空間鏡頭
			
		} else {
			projector.resize(camera, width, height);
			
		}
	}

	private boolean ready = false;

	/**
	 * Becomes true at the end of createScene and never goes back to false in this class.
	 */
	public boolean isReady() {
		return ready;
	}

	@Override
	protected void createScene() {
		modelBatch = new ModelBatch();

		// Tunnel
		Model tunnelAssetModel = assetManager.get(tunnelModelPath, Model.class);

		ModelInstance tunnelModelInstance = new ModelInstance(tunnelAssetModel);

		// 設定透明度與模式
		BlendingAttribute blending = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		// The blend built just above (source alpha, one) is additive, so it brightens what lies
		// behind instead of covering it. It goes on the star and both tunnel materials. The
		// GL_NONE cull face turns culling off for the two tunnels only, so their walls draw from
		// both sides.
		IntAttribute cullFace = IntAttribute.createCullFace(GL20.GL_NONE);

		tunnelModel = new ModelWrapper(tunnelModelInstance, "tunnel");

		Model starAssetModel = assetManager.get(starModelPath, Model.class);

		ModelInstance starModelInstance = new ModelInstance(starAssetModel);		//Add cubes.g3db 3D model

		starModel = new ModelWrapper(starModelInstance, "star");

		starModelInstance.materials.get(0).set(blending);

		Model tunnel2AssetModel = assetManager.get(tunnel2ModelPath, Model.class);
		
		ModelInstance tunnel2ModelInstance = new ModelInstance(tunnel2AssetModel);
		tunnelModel2 = new ModelWrapper(tunnel2ModelInstance, "tunnel2");
		
		tunnel2ModelInstance.materials.get(0).set(blending);

		tunnelModelInstance.materials.get(0).set(blending);
		tunnel2ModelInstance.materials.get(0).set(blending);
		
		tunnel2ModelInstance.materials.get(0).set(cullFace);
		tunnelModelInstance.materials.get(0).set(cullFace);

		// All three wrappers get the same cameraPos vector, so the models sit where the camera
		// starts.
		tunnelModel.setPositionVector(cameraPos);
		tunnelModel2.setPositionVector(cameraPos);
		starModel.setPositionVector(cameraPos);

		((ColorAttribute) tunnelModelInstance.materials.get(0).get(ColorAttribute.Ambient)).color.set(1f, 1f, 1f, 1f);
		((ColorAttribute) tunnelModelInstance.materials.get(0).get(ColorAttribute.Diffuse)).color.set(1f, 1f, 1f, 1f);
		((ColorAttribute) tunnelModelInstance.materials.get(0).get(ColorAttribute.Specular)).color.set(1f, 1f, 1f, 1f);

		((ColorAttribute) tunnel2ModelInstance.materials.get(0).get(ColorAttribute.Ambient)).color.set(1f, 1f, 1f, 1f);
		((ColorAttribute) tunnel2ModelInstance.materials.get(0).get(ColorAttribute.Diffuse)).color.set(1f, 1f, 1f, 1f);
		((ColorAttribute) tunnel2ModelInstance.materials.get(0).get(ColorAttribute.Specular)).color.set(1f, 1f, 1f, 1f);

		// The cubes and the camera are set up after the models. created and ready are set last, so
		// touch input and isReady see a finished scene.
		createCubes();
		
		setupCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		created = true;
		ready = true;
	}

	private float tiltAngle;

	@Override
	public void render(float width, float height, float deltaTime) {
		super.beginFrame();

		// Until createScene has run there are no models, so the frame ends after beginFrame.
		if (tunnelModel == null) {
			return;
		}
		
		// A pending offset is used up in one frame and takes the place of that frame's auto-run
		// step.
		if (pendingOffset) {

			tunnelAngle += pendingDelta;
			starAngle += pendingDelta;
			pendingDelta = 0;
			pendingOffset = false;
		} else if ((Boolean) AppSettings.getInstance().get("auto_run")) {
			tunnelAngle = MathHelper.getAutoRunSpeed() * INCREMENT_IF_NO_ACCELEROMETER + tunnelAngle;
			starAngle = MathHelper.getStarSpeed() * INCREMENT_IF_NO_ACCELEROMETER + starAngle;
		}
		if (inertiaActive)
		{
			updateInertia();
		}
		// With the sensor setting off, any leftover tilt is cleared, so the camera stays level.
		if (!(Boolean) AppSettings.getInstance().get("sensor")) {
			if (Math.abs(tilt) > 0)
				tilt = 0;
		}

		tiltAngle = tilt;
	
		// The tilt is a roll about the view axis. It is undone at the end of render so that it
		// does not build up from frame to frame.
		camera.rotate(tiltAngle, 0, 0, 1.f);
		camera.update();

		sensorTilt = tilt;

		{
			// Updating the tunnel angle before rendering
			tunnelModel.getModelInstance().transform.translate(528.9468f, 0, -9.410217f);
			// Translate, rotate, translate back turns the model about a fixed pivot. Rotating by
			// the change since the last frame keeps the total equal to the angle: going from 10 to
			// 10.25 rotates by 0.25.
			tunnelModel.getModelInstance().transform.rotate(0, 1, 0, tunnelAngle - prevTunnelAngle);
			
			tunnelModel.getModelInstance().transform.translate(-528.9468f, 0, 9.410217f);

			tunnelModel2.getModelInstance().transform.translate(528.9468f, 0, -9.410217f);
			tunnelModel2.getModelInstance().transform.rotate(0, 1, 0, tunnelAngle - prevTunnelAngle);
			
			tunnelModel2.getModelInstance().transform.translate(-528.9468f, 0, 9.410217f);
			
			starModel.getModelInstance().transform.translate(528.9468f, 0, -9.410217f);
			starModel.getModelInstance().transform.rotate(0, 1, 0, starAngle - prevStarAngle);
			
			starModel.getModelInstance().transform.translate(-528.9468f, 0, 9.410217f);

			// These must be stored after all three rotations, or the next frame would apply the
			// same turn twice.
			prevTunnelAngle = tunnelAngle;
			prevStarAngle = starAngle;

			// With depth writes off, the blended models do not hide one another or later draws by
			// depth. Depth writes are turned back on before the cubes are drawn.
			Gdx.gl.glDepthMask(false);

			tunnelModel.render(modelBatch, camera, deltaTime);
			
			tunnelModel2.render(modelBatch, camera, deltaTime);

			starModel.render(modelBatch, camera, deltaTime);
			
			
			Gdx.gl.glDepthMask(true);

			// While exploded, each face spins a further 8 degrees in yaw and 6 in tumble every
			// frame, and is pinned to the latest touch point.
			if (exploded) {
				for (int i = 0; i < cubes.length; i++) {
					cubes[i].transform.rotate(0, 1, 0, yawAngle);
					cubes[i].transform.rotate(1, 0, 0, tumbleSpeed);
					cubes[i].transform.setTranslation(touchWorld);
					if (cubes[i] != null) {
						modelBatch.begin(camera);
						
						modelBatch.render(cubes[i]);
						
						modelBatch.end();
					}
				}
			} else if (cubesReturning) {
				// some interpolation stuff to avoid a sharp snap
				float offsetY = 0f;
				float offsetX = 0f;
				// Offsets are applied only for the first returnFrames frames after release;
				// returnFrame is reset in touchUp.
				if (returnFrame != returnFrames) {
					// Each of the 45 frames after release moves the cubes by a forty-fifth of the
					// drag offset. For example, dragOffsetX = 9 gives 0.2 per frame.
					offsetX = dragOffsetX / returnFrames;
					offsetY = dragOffsetY / returnFrames;
					returnFrame++;
				}
				
				// stepReturn runs before the loop, so even the frame that ends the return still
				// draws with the last returnSpeed.
				stepReturn();
				
				for (int i = 0; i < cubes.length; i++) {
					// The same pivot turn as the models, by returnSpeed degrees, then the offset
					// step is applied in the cube's own frame.
					cubes[i].transform.translate(528.9468f, 0, -9.410217f);
					cubes[i].transform.rotate(0, 1, 0, returnSpeed);
					cubes[i].transform.translate(-528.9468f, 0, 9.410217f);
					cubes[i].transform.translate(-offsetX, -offsetY, 0);
					
					if (cubes[i] != null) {
						modelBatch.begin(camera);
						modelBatch.render(cubes[i]);
						modelBatch.end();
					}
				}
			}
		}
		
		
		// Reverses the roll applied before drawing, so the camera is left untilted for the next
		// frame.
		camera.rotate(-tiltAngle, 0, 0, 1.f);
		camera.update();

	}

	public void setTilt(float shift, boolean invertedMode) {
		float offset = -45;

		if (invertedMode) {
			offset = -65;
		}

		// A shift of 9.8 gives the full offset. For example, a shift of 4.9 gives tilt 22.5
		// normally (-45 × 0.5, negated), and -32.5 in inverted mode.
		final float rotateDegree = offset * shift / 9.8f;
		if (invertedMode) {
			tilt = rotateDegree;
		} else {
			tilt = -rotateDegree;
		}
	}

	/**
	 * displayRotation only records the current rotation. The camera is rebuilt for the new size
	 * whether or not the rotation changed.
	 */
	@Override
	public void resize(int width, int height) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		if (displayRotation != rotation) {
			displayRotation = rotation;
		}
		
		setupCamera(width, height);

		// screenWidth scales the drag-to-angle mapping, and both values locate the screen centre
		// in touchDown.
		screenWidth = width;
		screenHeight = height;
	}
	private int pressX;
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (!created)
			return true;
		// pressX is for the tap/drag threshold. downX and dragStartAngle anchor the drag mapping.
		pressX = x;
		Vector3 d = new Vector3(x, y, 0);
		camera.unproject(d);
		Vector3 p2 = toWorldPoint(camera, d.x, d.y, camera.near, 0);
		touchWorld.x = p2.x;
		touchWorld.y = p2.y;

		// start scroll of tunnel
		downX = x;
		dragStartAngle = tunnelAngle;

		// for inertia

		sampleCount = 0;
		// A lastTouchTime of -1 makes the next sample a baseline. sampleInterval 0 stops touchUp
		// from starting inertia after a plain tap.
		lastTouchTime = -1;
		swipeVelocity = 0;
		sampleInterval = 0;

		// end for inertia

		d.x = screenWidth / 2;
		d.y = screenHeight / 2;
		camera.unproject(d);
		// World point of the screen centre on the near plane, kept in lastTunnelPosVector with z
		// set to 0.
		Vector3 p = toWorldPoint(camera, d.x, d.y, camera.near, 0);
		lastTunnelPosVector.x = p.x;
		lastTunnelPosVector.y = p.y;
		lastTunnelPosVector.z = 0.0f;

		for (int i = 0; i < cubes.length; i++) {
			// Clearing the cube transforms drops any spin or return motion left from an earlier
			// gesture.
			cubes[i].transform.idt();
		}
		dragged = false;
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (!created)
			return true;

		Vector3 d = new Vector3(x, y, 0);
		camera.unproject(d);
		Vector3 p2 = toWorldPoint(camera, d.x, d.y, camera.near, 0);
		touchWorld.x = p2.x;
		touchWorld.y = p2.y;
		
		// The drag only counts after the finger moves more than 10 pixels horizontally from the
		// press. Once set, it stays set until the next touchDown.
		if (!dragged && Math.abs(pressX - x) > 10) {
			dragged = true;
		}
		
		if (!exploded && dragged) {

			// A swipe across the full screen width turns the scene by 10 degrees. On a 1080-pixel
			// screen, a 540-pixel drag adds 5 degrees. The star angle is set from the same start,
			// so the two angles match during a drag.
			tunnelAngle = (dragStartAngle + 10f * (x - downX) / screenWidth);
			starAngle = (dragStartAngle + 10f * (x - downX) / screenWidth);
		}
		// for inertia

		// sample only every third drag event
		if (sampleCount % 3 == 0) {
			// The first sampled event only records a baseline time and angle. Later samples
			// compute velocity against it.
			if (lastTouchTime == -1) { // for our first time
				lastTouchTime = SystemClock.uptimeMillis();
				lastTunnelPos = tunnelAngle;
			} else {
				// now
				long now = SystemClock.uptimeMillis();
				// and how much time has passed since the previous
				// sample
				sampleInterval = (now - lastTouchTime);
				lastTouchTime = now;
				// velocity is, as usual, change in tunnel angle over this
				// sample interval
				swipeVelocity = (tunnelAngle - lastTunnelPos) / sampleInterval;
				// Velocity is in degrees per millisecond. For example, 1.5 degrees over 50 ms
				// gives 0.03.
				lastTunnelPos = tunnelAngle;
			}
		}
		sampleCount++;

		// end for inertia

		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		if (!created)
			return true;
		// Dividing by 0.5 doubles the touch point, so touchWorld.x = 3 gives dragOffsetX = 6.
		// render takes this off in 45 steps, in cube space that is scaled to half size.
		dragOffsetX = touchWorld.x / 0.5f;
		dragOffsetY = touchWorld.y / 0.5f;
		lastTunnelPosVector.z = 0.0f;

		// Releasing an explosion shrinks the faces to half size at the touch point and starts the
		// return animation.
		if (exploded) {
			for (int i = 0; i < cubes.length; i++) {
				cubes[i].transform.idt();
				cubes[i].transform.setToScaling(0.5f, 0.5f, 0.5f);
				cubes[i].transform.setTranslation(touchWorld);
			}
			startReturn();

			exploded = false;
		}
		// Inertia starts only if the last sample interval was nonzero, which needs at least two
		// sampled drag events.
		if (sampleInterval != 0) {
			startInertia();
		}
		// Restarts the 45-frame offset count that render uses during the return.
		returnFrame = 0;
		return true;
	}

	/**
	 * Each cube face owns its own Model, so each one is disposed separately. The superclass is
	 * disposed last.
	 */
	@Override
	public void dispose() {
		if (starTexture != null)
			starTexture.dispose();

		if (tunnelModel != null)
			tunnelModel.dispose();
		if (tunnelModel2 != null)
			tunnelModel2.dispose();
		if (starModel != null)
			starModel.dispose();
		if (modelBatch != null)
			modelBatch.dispose();
		for (int i = 0; i < cubes.length; i++) {
			if (cubes[i] != null)
				cubes[i].model.dispose();
		}

		super.dispose();
	}

	// These are used for the inertia
	private long lastTouchTime;
	private float lastTunnelPos;
	private float swipeVelocity;
	// Drag event counter and time between the last two samples.
	private int sampleCount = 0;
	/**
	 * Time in ms between the last two sampled drag events. It is the divisor for swipeVelocity.
	 */
	private long sampleInterval = 0;
	// This is the deceleration rate
	private float deceleration = -9.523809523809524E-9f;
	// true if inertia is on.
	private boolean inertiaActive = false;
	/**
	 * Set by startInertia when the swipe moved the angle downward. updateInertia then subtracts
	 * instead of adding.
	 */
	boolean reverseInertia = false;
	private float currentSpeed = 0;
	// Maintain the time at which the inertia was last updated.
	private long lastInertiaTimeMs = 0;

	/**
	 * Start time of the current inertia. The speed is computed from the time elapsed since then.
	 */
	private long fadeStartTime;

	/**
	 * Half the edge length of the star cube, so each face quad is 24 units wide.
	 */
	private int cubeHalfSize = 12;

	private boolean exploded = false;

	// begin inertia methods

	/*
	 * called once finger lifts from screen. Prepares state for inertia.
	 */
	private void startInertia() {
		// Swipes between -0.01 and 0.01 degrees per ms start no inertia. Faster ones keep their
		// direction in reverseInertia, and their speed is capped at 0.07.
		reverseInertia = false;
		if (swipeVelocity < -0.01f) {
			reverseInertia = true;
		} else if (swipeVelocity <= 0.01f)
			return;
		swipeVelocity = Math.abs(swipeVelocity);

		// finger swipe too fast.
		swipeVelocity = Math.min(0.07f, swipeVelocity);

		inertiaActive = true;
		
		// The fade time grows linearly from 0 ms at speed 0.01 to 2000 ms at 0.07. For example,
		// 0.04 gives 1000 ms and a deceleration of -0.00004 per ms, so the speed reaches zero at
		// the end of the fade.
		float timeToFade = 2000 * (Math.abs(swipeVelocity) - 0.01f) / (0.07f - 0.01f);
		deceleration = -swipeVelocity / timeToFade;
		// get the current time
		fadeStartTime = SystemClock.uptimeMillis();
		lastInertiaTimeMs = fadeStartTime;
	}

	private void updateInertia() {
		// Speed falls linearly with the time since release. For 0.04, after 500 ms it is 0.04 -
		// 0.00004 × 500 = 0.02.
		currentSpeed = swipeVelocity + deceleration * (SystemClock.uptimeMillis() - fadeStartTime);
		// stop once the speed has died down or is invalid
		if ((Math.abs(currentSpeed) < 1E-6)|| Float.isInfinite(currentSpeed) 
				||Float.isNaN(currentSpeed))
		{
			currentSpeed = 0;
			inertiaActive = false;
			return;
		}

		else {// current speed ok
			// Angle step equals speed times the time since the last update. For example, 0.02 × 16
			// ms gives 0.32 degree.
			float dTunnelAngle = currentSpeed * (SystemClock.uptimeMillis() - lastInertiaTimeMs);
			// Only positive steps are applied, so once the linear speed goes below zero the angles
			// stop changing.
			if (dTunnelAngle > 0) {
				if(reverseInertia )
				{
					tunnelAngle -= dTunnelAngle;
					// During inertia the stars turn three times as far as the tunnel.
					starAngle -= dTunnelAngle*3;
				}
				else
				{
					tunnelAngle += dTunnelAngle;
					starAngle += dTunnelAngle*3;
				}
			}
			// Stored after the step, so the next step covers only the frames in between.
			lastInertiaTimeMs = SystemClock.uptimeMillis();
		}
		
		
	}

	// end inertia methods

	public void explode(float x, float y) {

		// Resets every face so that the spin in render starts from identity. exploded then
		// switches render to the spinning branch.
		for (int i = 0; i < cubes.length; i++) {
			cubes[i].transform.idt();

		}
		this.explodeX = x;
		this.explodeY = y;

		exploded = true;
	}

	private float explodeX = 0, explodeY = 0;

	private void createCubes() {
		starTexture = TextureLoader.loadTexture("data/model/star_1.png");
		// A second call releases the previous face models before new ones are built.
		for (int i = 0; i < cubes.length; i++) {
			if (cubes[i] != null) {
				cubes[i].model.dispose();
				cubes[i] = null;
			}
		}

		// build the textured material shared by the cube faces
		BlendingAttribute blending = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// One material, with ordinary alpha blending and the star texture, is shared by all six
		// faces.
		Material material = new Material();

		IntAttribute cullFace = new IntAttribute(IntAttribute.CullFace, 1);

		material.set(blending);
		material.set(cullFace);

		material.set(TextureAttribute.createDiffuse(starTexture));

		ModelBuilder modelBuilder = new ModelBuilder();

		// Corners of a cube centred on the origin. p1 to p4 form the +z face, and p5 to p8 form
		// the -z face.
		Vector3 p1 = new Vector3(-cubeHalfSize, -cubeHalfSize, +cubeHalfSize);
		Vector3 p2 = new Vector3(+cubeHalfSize, -cubeHalfSize, +cubeHalfSize);
		Vector3 p3 = new Vector3(+cubeHalfSize, +cubeHalfSize, +cubeHalfSize);
		Vector3 p4 = new Vector3(-cubeHalfSize, +cubeHalfSize, +cubeHalfSize);
		Vector3 p5 = new Vector3(-cubeHalfSize, -cubeHalfSize, -cubeHalfSize);
		Vector3 p6 = new Vector3(+cubeHalfSize, -cubeHalfSize, -cubeHalfSize);
		Vector3 p7 = new Vector3(+cubeHalfSize, +cubeHalfSize, -cubeHalfSize);
		Vector3 p8 = new Vector3(-cubeHalfSize, +cubeHalfSize, -cubeHalfSize);

		Model model;

		// front
		model = modelBuilder.createRect(p1.x, p1.y, p1.z, p2.x, p2.y, p2.z, p3.x, p3.y, p3.z, p4.x, p4.y, p4.z, 0, 0, 0, material, Usage.Position | Usage.Normal
				| Usage.TextureCoordinates);

		// Each face is its own Model and instance, so render can transform and draw the faces one
		// by one.
		cubes[0] = new ModelInstance(model);
		// right
		model = modelBuilder.createRect(p2.x, p2.y, p2.z, p6.x, p6.y, p6.z, p3.x, p3.y, p3.z, p7.x, p7.y, p7.z, 0, 0, 0, material, Usage.Position | Usage.Normal
				| Usage.TextureCoordinates);
		cubes[1] = new ModelInstance(model);
		// back
		model = modelBuilder.createRect(p6.x, p6.y, p6.z, p5.x, p5.y, p5.z, p8.x, p8.y, p8.z, p7.x, p7.y, p7.z, 0, 0, 0, material, Usage.Position | Usage.Normal | Usage.TextureCoordinates);
		cubes[2] = new ModelInstance(model);
		// left
		model = modelBuilder.createRect(p1.x, p1.y, p1.z, p5.x, p5.y, p5.z, p8.x, p8.y, p8.z, p4.x, p4.y, p4.z, 0, 0, 0, material, Usage.Position | Usage.Normal
				| Usage.TextureCoordinates);
		cubes[3] = new ModelInstance(model);
		// bottom
		model = modelBuilder.createRect(p5.x, p5.y, p5.z, p6.x, p6.y, p6.z, p2.x, p2.y, p2.z, p1.x, p1.y, p1.z, 0, 0, 0, material, Usage.Position | Usage.Normal
				| Usage.TextureCoordinates);
		cubes[4] = new ModelInstance(model);
		// top
		model = modelBuilder.createRect(p7.x, p7.y, p7.z, p8.x, p8.y, p8.z, p4.x, p4.y, p4.z, p3.x, p3.y, p3.z, 0, 0, 0, material, Usage.Position | Usage.Normal
				| Usage.TextureCoordinates);
		cubes[5] = new ModelInstance(model);
	}
	
	/**
	 * Public so it can be written from outside. setTilt stores degrees here, and render clears it
	 * when the sensor setting is off.
	 */
	public float tilt = 0.f;
	private boolean created = false;
	private Vector3 touchWorld = new Vector3();
	
	/**
	 * Scales the helper speeds into a per-frame angle step when auto-run is on.
	 */
	private final static float INCREMENT_IF_NO_ACCELEROMETER = 0.25f;
	/**
	 * Frame count for both the release offset steps and the stepReturn rotation.
	 */
	private final int returnFrames = 45;
	private ModelInstance[] cubes = new ModelInstance[6];

	private int screenWidth = 0;
	private int screenHeight = 0; // screen dimensions
	private float dragStartAngle = 0; // tunnel angle when screen touch detected
	/**
	 * Consumed once by render: pendingDelta is added to both angles, then both fields are cleared.
	 */
	private boolean pendingOffset = false;
	private float pendingDelta = 0;
	private Vector3 lastTunnelPosVector = new Vector3(0.0f, 0.0f, 0.0f);
	private int downX;
	private boolean dragged = false;

	private float dragOffsetX;

	private float dragOffsetY;
	/**
	 * Per-frame spin of exploded faces, in degrees about the Y and X axes.
	 */
	private float yawAngle = 8f;
	private float tumbleSpeed = 6;
	private float spinSpeed = 10f;
	
	/**
	 * True from startReturn until stepReturn has counted returnFrames frames.
	 */
	private boolean cubesReturning = false;
	private int returnFrame = 0;
	
	private boolean returnStarted;
	private float returnProgress;
	private float returnSpeed;
	private float returnSpin;
	
	private Context context;

	/**
	 * Resets the counters so the return runs its full length before clearing cubesReturning.
	 */
	private void startReturn() {

		returnProgress = 0;
		returnSpin = 0;
		returnSpeed = 0;

		returnStarted = true;

		cubesReturning = true;
	}
	
	/**
	 * Each of the first returnFrames calls sets a turn of -1 degree per frame. The call after that
	 * ends the return.
	 */
	private void stepReturn() {

		if (returnProgress < returnFrames) {
			returnSpeed = -1;
			returnProgress++;
		
		} else {
			returnStarted = false;
			cubesReturning = false;
		}
		
	}
}
