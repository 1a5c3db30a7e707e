/*
 * Runs a libGDX wallpaper foreground in which a plane model, with separate flame and ring
 * sub-models, drifts at a per-frame velocity. It bounces inside limits taken from the camera's
 * view size, and each side-wall hit starts a rotation tween that banks all three parts around Y.
 * Touching the plane's transformed bounding box suspends the automatic motion so dragging can
 * place it directly. Releasing turns the last drag step into the new velocity and, if targets are
 * registered, fires a missile at the one farthest from the launch point. The plane, fire and
 * circle wrappers share one position and one bank angle and are always moved and turned together.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.util.TextureLoader;
import com.jiubang.gdx.animation.AlphaAnimation;
import com.jiubang.gdx.animation.AnimationListener;
import com.jiubang.gdx.animation.AnimationSet;
import com.jiubang.gdx.animation.RotateAnimation;
import com.jiubang.gdx.animation.ScaleAnimation;
import com.jiubang.gdx.animation.TranslateAnimation;
import com.jiubang.gdx.animation.Tween;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞机显示层控制类.<br>
 * 点击飞机后发射导弹，导弹追踪离发射点最远的目标
 */
public class FighterScene extends ForegroundListener implements AnimationListener {
	/**
	 * Created once by the first projector; later resizes reconfigure this same object, which
	 * buildScene also hands to ExplosionEffect.
	 */
	private PerspectiveCamera camera;
	private ModelBatch modelBatch;
	private BaseCameraController projector;
	/**
	 * Local box of the plane nodes; transformedBounds is this box times the plane transform and is
	 * what touchDown picks against.
	 */
	private BoundingBox bounds = new BoundingBox();
	private BoundingBox transformedBounds = new BoundingBox();
	private boolean touched = false;
	/**
	 * Static, so every instance shares it; it only carries a reflection normal within a single
	 * bounce step.
	 */
	private static Vector3 scratch = new Vector3();
	private Vector3 position = new Vector3();
	/**
	 * Added whole to position each frame, not scaled by timeDelta; the starting length is about
	 * 0.425, under the 0.454 decay threshold.
	 */
	private Vector3 velocity = new Vector3(-0.28f, -0.32f, 0f);
	/**
	 * Centre limits for the plane: the view half-extent minus half the plane size on each axis.
	 */
	private float minX, maxX, minY, maxY;
	/**
	 * Y rotation in degrees left by the last finished turn; turns target -60 at the right wall and
	 * 60 at the left.
	 */
	private float bankAngle = -60f;
	/**
	 * Becomes the velocity on release; touchDown seeds it with the current velocity, so a tap with
	 * no drag keeps the old motion.
	 */
	private Vector3 dragDelta = new Vector3();
	private float lastTouchX;
	private float lastTouchY;

	private ModelWrapper planeObject;
	private ModelInstance planeInstance;

	private ModelWrapper circleObject;
	private ModelWrapper fireObject;
	private ModelInstance missileInstance;
	private ModelWrapper missileObject;
	private NodeWrapper flameNode1;
	private NodeWrapper flameNode2;
	private NodeWrapper flameNode3;
	private NodeWrapper flameNode4;

	private NodeWrapper circleNode1;
	private NodeWrapper circleNode2;
	private NodeWrapper circleNode3;
	private NodeWrapper circleNode4;
	private ExplosionEffect missileController;
	private Texture flameTexture;
	private Texture circleTexture;

	private List<PositionProvider> missileTargets = new ArrayList<PositionProvider>();
	/**
	 * Points in the plane's local space, moved into world space at launch; the missile starts 12
	 * units and aims toward 50 units along local Z.
	 */
	private Vector3 missileStartOffset = new Vector3(0f, 0f, 12f);
	private Vector3 missileEndOffset = new Vector3(0f, 0f, 50f);
	private Vector3 missileTarget = new Vector3();
	private Vector3 toTarget = new Vector3();
	private Context context;

	public FighterScene(Context context, boolean isPreviewMode) {
		super(isPreviewMode);
		this.context = context;
		// Runs before the plane exists, so its updateBounds call does nothing yet; createScene
		// repeats it.
		setupProjection(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		loadAssets();
	}

	@Override
	protected void createScene() {
		// buildScene reads back the models that loadAssets queued on the asset manager.
		buildScene();
		// Bounds need planeInstance, which only exists once buildScene has run.
		updateBounds(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public void addTarget(PositionProvider target) {
		missileTargets.add(target);
	}

	public void removeTarget(PositionProvider target) {
		missileTargets.remove(target);
	}
	
	public void clearTargets() {
		// Also detaches the current listener, so the explosion no longer reports to a target that
		// was removed here.
		missileTargets.clear();
		if (missileController != null) {
			missileController.setListener(null);
		}
	}

	private void loadAssets() {
		assetManager.load("fighter/plane.g3dj", Model.class);
		assetManager.load("fighter/missile.g3db", Model.class);
	}

	private void setupProjection(int width, int height) {
		// Portrait (width smaller) selects LandscapeProjector; square or wider screens select
		// ForegroundCamera.
		if (width < height) {
			projector = new LandscapeProjector();
		} else {
			projector = new ForegroundCamera();
		}

		if (camera == null) {
			camera = projector.createDefaultCamera();
		} else {
			projector.resize(camera, width, height);
		}

		updateBounds(width, height);
	}

	private void updateBounds(float width, float height) {
		if (planeInstance != null && projector != null) {
			float[] worldDim = new float[2];
			// computeViewSize fills worldDim with the world width and height; both are used as
			// half-extents around the origin.
			projector.computeViewSize(width, height, worldDim);
			float worldWidth = worldDim[0];
			float worldHeight = worldDim[1];
			calculateBounds(bounds, planeInstance.nodes);
			transformedBounds.set(bounds);

			float halfPlaneWidth = bounds.getWidth() / 2f;
			float halfPlaneHeight = bounds.getHeight() / 2f;
			// Example: worldWidth 20 and a plane 8 wide give minX -16 and maxX 16, so the plane's
			// edge stops at the view edge.
			minX = -worldWidth + halfPlaneWidth;
			maxX = worldWidth - halfPlaneWidth;
			minY = -worldHeight + halfPlaneHeight;
			maxY = worldHeight - halfPlaneHeight;
		}
	}

	private void buildScene() {
		boolean previewMode = isPreviewMode();

		modelBatch = new ModelBatch();

		BlendingAttribute blendingAttribute;
		// Destination factor GL_ONE makes the blended parts add light; preview mode only changes
		// the source factor.
		if (previewMode) {
			blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA_SATURATE, GL20.GL_ONE);
		} else {
			blendingAttribute = new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		}
		BlendingAttribute disableBlendingAttribute = new BlendingAttribute(GL20.GL_ONE, GL20.GL_ZERO); // 禁用混合

		Model model = assetManager.get("fighter/plane.g3dj", Model.class);
		planeInstance = new ModelInstance(model, "objplane");

		// Culling off so both faces draw; applied only to the missile materials below.
		IntAttribute cull = IntAttribute.createCullFace(GL20.GL_NONE);
		for (int i = 0; i < planeInstance.materials.size; i++) {
			// Only this plane material is blended; every other plane material is drawn with
			// blending turned off.
			if (planeInstance.materials.get(i).id.equals("Material #28")) {
				planeInstance.materials.get(i).set(blendingAttribute);
			} else {
				planeInstance.materials.get(i).set(disableBlendingAttribute);
			}
		}
		planeObject = new ModelWrapper(planeInstance, "plane");
		planeObject.setRotationAxis(0f, 1f, 0f, bankAngle);

		// Built from the same plane model but holding only the four flame nodes, so flames can be
		// drawn in their own pass.
		ModelInstance flameInstance = new ModelInstance(model, new String[] {"objflame01", "objflame02", "objflame03", "objflame04"});
		flameInstance.materials.get(0).set(disableBlendingAttribute);
		// Owned by this class and released in dispose.
		flameTexture = TextureLoader.loadTexture("fighter/L05.png");
		flameInstance.materials.get(0).set(TextureAttribute.createDiffuse(flameTexture));
		fireObject = new ModelWrapper(flameInstance, "fire");
		attachFlames(flameInstance);
		fireObject.setRotationAxis(0f, 1f, 0f, bankAngle);

		circleTexture = TextureLoader.loadTexture("fighter/L06.png");
		ModelInstance circleInstance = new ModelInstance(model, new String[] {"objD07", "objD03", "objD01", "objD05"});
		circleInstance.materials.get(0).set(disableBlendingAttribute);
		circleObject = new ModelWrapper(circleInstance, "circle");
		circleObject.setRotationAxis(0f, 1f, 0f, bankAngle);
		attachCircles(circleInstance);
		
		Model missileModel = assetManager.get("fighter/missile.g3db", Model.class);
		missileInstance = new ModelInstance(missileModel);
		// Every missile material draws both faces; materials 25 and 26 are opaque outside preview,
		// and all others use the blending chosen above.
		for (int i = 0; i < missileInstance.materials.size; i++) {
			missileInstance.materials.get(i).set(cull);
			if (missileInstance.materials.get(i).id.equals("Material #26")
				|| missileInstance.materials.get(i).id.equals("Material #25")) {
				if (!previewMode) {
					missileInstance.materials.get(i).set(disableBlendingAttribute);
				} else {
					missileInstance.materials.get(i).set(blendingAttribute);
				}
			} else {
				missileInstance.materials.get(i).set(blendingAttribute);
			}
		}
		missileObject = new ModelWrapper(missileInstance, "missile");
		missileController = new ExplosionEffect(context, missileObject, camera, isPreviewMode());
	}

	private void attachFlames(ModelInstance flameInstance) {
		NodeWrapper current = null;
		Node flame;
		ScaleAnimation pulse;
		// Scale pivots for the four flames, in the same order as names and as the circle pivots in
		// attachCircles.
		float[][] pivots = { new float[] { 3.5f, 4.8f, -6.5f }, new float[] { 5.1f, 2.0f, -5.0f },
				new float[] { -3.4f, 4.8f, -6.5f }, new float[] { -5.1f, 2.0f, -5.0f } };
		String[] names = { "objflame01", "objflame02", "objflame03", "objflame04" };

		// The switch covers every index 0 to 3, so current is always set before the animation is
		// attached.
		for (int i = 0; i < 4; i++) {
			flame = flameInstance.getNode(names[i]);

			switch (i) {
			case 0:
				flameNode1 = new NodeWrapper(flame);
				current = flameNode1;
				break;

			case 1:
				flameNode2 = new NodeWrapper(flame);
				current = flameNode2;
				break;

			case 2:
				flameNode3 = new NodeWrapper(flame);
				current = flameNode3;
				break;

			case 3:
				flameNode4 = new NodeWrapper(flame);
				current = flameNode4;
				break;
			}

			// Each flame pulses between 1.2 and 1.5 times its size around its own pivot over 100
			// ms.
			pulse = new ScaleAnimation(1.2f, 1.5f, 1.2f, 1.5f, 1.2f, 1.5f, pivots[i][0],pivots[i][1],pivots[i][2]);
			pulse.setDuration(100L);
			pulse.setFillAfter(true);
			pulse.setRepeatCount(-1);
			pulse.setRepeatMode(2);
			current.attachAnimated(pulse);
		}
	}

	private void attachCircles(ModelInstance circleInstance) {
		ScaleAnimation pulse;
		TranslateAnimation drift;
		AlphaAnimation opacity;

		// Nodes are looked up by name, so the order given to the circle ModelInstance does not
		// matter; circleNode1 to 4 map to D01, D03, D05 and D07.
		Node node = circleInstance.getNode("objD01");
		circleNode1 = new NodeWrapper(node);

		node = circleInstance.getNode("objD03");
		circleNode2 = new NodeWrapper(node);

		node = circleInstance.getNode("objD05");
		circleNode3 = new NodeWrapper(node);

		node = circleInstance.getNode("objD07");
		circleNode4 = new NodeWrapper(node);

		AnimationSet grouper;
		// The same drift object is added to all four sets below rather than one per ring.
		drift = new TranslateAnimation(0, 0, 0, 0, 0, -10);
		drift.setDuration(500L);
		drift.setFillAfter(true);
		drift.setRepeatCount(-1);

		opacity = new AlphaAnimation(0f, 1f);
		opacity.setDuration(200L);
		opacity.setFillAfter(true);
		opacity.setRepeatCount(-1);
		opacity.setRepeatMode(1);

		float[][] pivots = { new float[] { 3.5f, 4.8f, -6.5f }, new float[] { 5.1f, 2.0f, -5.0f },
				new float[] { -3.4f, 4.8f, -6.5f }, new float[] { -5.1f, 2.0f, -5.0f } };
		for (int i = 0; i < 4; i++) {
			// Rings pulse from 1.2 to 3.0, wider than the flames, around the matching flame pivot.
			pulse = new ScaleAnimation(1.2f, 3.0f, 1.2f, 3.0f, 1.2f, 3.0f, pivots[i][0],pivots[i][1],pivots[i][2]);
			pulse.setDuration(100L);
			pulse.setFillAfter(true);
			pulse.setRepeatCount(-1);
			pulse.setRepeatMode(2);

			grouper = new AnimationSet(true, false);
			grouper.addAnimation(pulse);
			grouper.addAnimation(drift);

			// Index i pairs pivots[i] with circleNode i+1.
			if (i == 0) {
				circleNode1.attachAnimated(grouper);
			}
			if (i == 1) {
				circleNode2.attachAnimated(grouper);
			}
			if (i == 2) {
				circleNode3.attachAnimated(grouper);
			}
			if (i == 3) {
				circleNode4.attachAnimated(grouper);
			}
		}
	}

	@Override
	public void render(float width, float height, float timeDelta) {
		// Called on every frame, including those before the plane has been built.
		super.beginFrame();
		// planeInstance is null until createScene has run, and the flame and circle nodes are
		// created in the same pass.
		if (planeInstance != null) {
			updatePlaneMovement();

			flameNode1.update(timeDelta);
			flameNode2.update(timeDelta);
			flameNode3.update(timeDelta);
			flameNode4.update(timeDelta);

			circleNode1.update(timeDelta);
			circleNode2.update(timeDelta);
			circleNode3.update(timeDelta);
			circleNode4.update(timeDelta);

			// The plane is drawn first with depth writes on so the effects behind it are hidden.
			planeObject.render(modelBatch, camera, timeDelta);
			// Flames and rings still test depth against the plane but do not write it, so
			// overlapping additive effects do not cut each other out.
			Gdx.gl.glDepthMask(false);
			circleObject.render(modelBatch, camera, timeDelta);
			fireObject.render(modelBatch, camera, timeDelta);
			Gdx.gl.glDepthMask(true);
		}
		
		// The missile is drawn whether or not the plane exists.
		if (missileController != null){
			missileController.render(modelBatch, camera, timeDelta);
		}
	}

	private void updatePlaneMovement() {
		// While the finger holds the plane, touchDragged alone sets the position.
		if (touched)
			return;

		planeObject.setPositionVector(position);
		fireObject.setPositionVector(position);
		circleObject.setPositionVector(position);
		// Refreshed every step so picking in touchDown follows the moving plane.
		transformedBounds.set(bounds).mul(planeInstance.transform);

		// 速度过大时逐渐减速
		if (velocity.len() > 0.454f) {
			// A fling of length 1.0 shrinks by 2% a frame and falls below the threshold after
			// about 40 frames.
			velocity.scl(0.98f);
		}

		position.add(velocity);
		RotateAnimation tween;
		// 碰到左右边界时反弹，并让飞机转向
		if (position.x >= maxX) {
			position.x = maxX;
			scratch.set(-1.0f, 0.0f, 0.0f);
			float dot = velocity.dot(scratch);
			velocity.sub(scratch.scl(2.0f * dot));

			// detachEffect drops any turn still running before the new one starts. The tween
			// begins at bankAngle, which is the angle of the last finished turn.
			planeObject.detachEffect();
			tween = new RotateAnimation(bankAngle, -60.0f, 0.0f, 1.0f,
					0.0f);
			tween.setDuration(1000L);
			// Only the plane's tween has a listener, so its end alone updates bankAngle for all
			// three wrappers.
			tween.setAnimationListener(this);
			planeObject.attachEffectLooped(tween, false);

			fireObject.detachEffect();
			tween = new RotateAnimation(bankAngle, -60.0f, 0.0f, 1.0f,
					0.0f);
			tween.setDuration(1000L);
			fireObject.attachEffectLooped(tween, false);

			circleObject.detachEffect();
			tween = new RotateAnimation(bankAngle, -60.0f, 0.0f, 1.0f,
					0.0f);
			tween.setDuration(1000L);
			circleObject.attachEffectLooped(tween, false);

		} else if (position.x <= minX) {
			position.x = minX;
			scratch.set(1.0f, 0.0f, 0.0f);
			float dot = velocity.dot(scratch);
			velocity.sub(scratch.scl(2.0f * dot));

			planeObject.detachEffect();
			// The left wall turns the plane toward +60 degrees, mirroring the right-wall turn.
			tween = new RotateAnimation(bankAngle, 60.0f, 0.0f, 1.0f, 0.0f);
			tween.setDuration(1000L);
			tween.setAnimationListener(this);
			planeObject.attachEffectLooped(tween, false);

			fireObject.detachEffect();
			tween = new RotateAnimation(bankAngle, 60.0f, 0.0f, 1.0f, 0.0f);
			tween.setDuration(1000L);
			fireObject.attachEffectLooped(tween, false);

			circleObject.detachEffect();
			tween = new RotateAnimation(bankAngle, 60.0f, 0.0f, 1.0f, 0.0f);
			tween.setDuration(1000L);
			circleObject.attachEffectLooped(tween, false);
		}

		// 碰到上下边界时反弹
		if (position.y >= maxY) {
			position.y = maxY;
			scratch.set(0.0f, -1.0f, 0.0f);
			float dot = velocity.dot(scratch);
			velocity.sub(scratch.scl(2.0f * dot));
		} else if (position.y <= minY) {
			position.y = minY;
			scratch.set(0.0f, 1.0f, 0.0f);
			float dot = velocity.dot(scratch);
			velocity.sub(scratch.scl(2.0f * dot));
		}
	}

	@Override
	public void resize(int width, int height) {
		setupProjection(width, height);
	}
	
	@Override
	public void onAnimationStart(Tween tween) {
	}

	@Override
	public void onAnimationEnd(Tween tween) {
		// Only the bank tweens report here; their final angle is stored so the next turn starts
		// from it and all three parts keep the same rest rotation.
		if (tween instanceof RotateAnimation) {
			bankAngle = ((RotateAnimation) tween).getDegrees();
			planeObject.setRotationAxis(0f, 1f, 0f, bankAngle);

			fireObject.setRotationAxis(0f, 1f, 0f, bankAngle);

			circleObject.setRotationAxis(0f, 1f, 0f, bankAngle);
		}
	}

	@Override
	public void onAnimationRepeat(Tween tween) {

	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// 判断手指是否按在飞机上
		touched = Intersector.intersectRayBoundsFast(camera.getPickRay(screenX, screenY), transformedBounds);
		if (touched) {
			dragDelta.set(velocity);

			Vector3 touchPoint = new Vector3(screenX, screenY, 0f);
			camera.unproject(touchPoint);

			Vector3 point3d = toWorldPoint(camera, touchPoint.x, touchPoint.y, camera.near, 0f);

			// Starting point for the first drag step measured in touchDragged.
			lastTouchX = point3d.x;
			lastTouchY = point3d.y;
		}
		return touched;
	}

	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// 手指拖动飞机
		if (touched) {
			Vector3 touchPoint = new Vector3(screenX, screenY, 0f);
			camera.unproject(touchPoint);
			Vector3 point3d = toWorldPoint(camera, touchPoint.x, touchPoint.y, camera.near, 0f);

			// Clamped to the same limits as the bounce, so a drag cannot push the plane past the
			// wall.
			if (point3d.x > maxX) {
				point3d.x = maxX;
			} else if (point3d.x < minX) {
				point3d.x = minX;
			}

			if (point3d.y > maxY) {
				point3d.y = maxY;
			} else if (point3d.y < minY) {
				point3d.y = minY;
			}

			position.set(point3d);
			planeObject.setPositionVector(position);

			fireObject.setPositionVector(position);

			circleObject.setPositionVector(position);

			// Kept current so a new touch can hit the plane at its dragged position.
			transformedBounds.set(bounds).mul(planeInstance.transform);

			float dx = Math.abs(point3d.x - lastTouchX);
			float dy = Math.abs(point3d.y - lastTouchY);
			float dist = (float) Math.sqrt(dx * dx + dy * dy);
			// Small steps count as a held finger: a move of (0.3,0.3) has length 0.42 and zeroes
			// dragDelta, while (0.4,0.4) gives 0.57 and is kept.
			if (dist < 0.5f) {
				dragDelta.set(0f, 0f, 0f);
			} else {
				dragDelta.set(point3d.x - lastTouchX, point3d.y - lastTouchY, 0f);
			}
			lastTouchX = point3d.x;
			lastTouchY = point3d.y;
			return true;
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// 手指拖动后利用惯性运动
		if (touched) {
			// The step between the last two drag events becomes the per-frame velocity; the decay
			// in updatePlaneMovement later slows a fast fling.
			velocity.set(dragDelta);
			// Every release that began on the plane fires, even a plain tap, as long as one or
			// more targets are registered.
			if (missileController != null && missileTargets.size() > 0){
				launchMissile();
			}
			touched = false;
			return true;
		}
		return false;
	}
	
	private void launchMissile() {
		Vector3 missileStart = new Vector3(missileStartOffset);
		Vector3 missileEnd = new Vector3(missileEndOffset);
		// Both offsets are moved into world space by the plane's current transform, so the missile
		// follows the plane's position and bank.
		missileStart.mul(planeObject.getTransform().getMatrix());
		missileEnd.mul(planeObject.getTransform().getMatrix());
		// Starting at -1 makes the first target win even at distance zero. The strict > keeps the
		// earlier of two equal distances. setListener runs on every new maximum, so the last call
		// names the farthest target.
		float longestDistance = -1;
		for (PositionProvider target : missileTargets) {
			Vector3 nextMissileTarget = target.getPosition();
			// toTarget is a scratch vector, so the vector returned by getPosition is not changed.
			float missileTargetDistance = toTarget.set(nextMissileTarget).sub(missileStart).len();
			if (missileTargetDistance > longestDistance) {
				missileTarget = nextMissileTarget;
				missileController.setListener(target);
				longestDistance = missileTargetDistance;
			}
		}
		// The caller checks that the list is not empty, so one or more targets have been compared
		// before this runs.
		missileController.start(missileStart, missileEnd, missileTarget);
	}
	
	@Override
	public void dispose() {
		// Each resource is set to null after release, so a second dispose call skips it.
		if (modelBatch != null) {
			modelBatch.dispose();
			modelBatch = null;
		}

		if (flameTexture != null) {
			flameTexture.dispose();
			flameTexture = null;
		}
		
		if (circleTexture != null) {
			circleTexture.dispose();
			circleTexture = null;
		}

		// Must run before missileController is disposed, because clearTargets calls
		// setListener(null) on it.
		clearTargets();
		
		//释放爆炸导弹中的特效:
		if (missileController != null){
			missileController.releaseResources();
			missileController = null;
		}

		super.dispose();
	}
}
