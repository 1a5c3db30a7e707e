/*
 * Foreground layer showing a spinning ball inside three rotating rings that drifts across the
 * screen, bounces off the view edges and can be dragged and flung. The constructor picks a camera
 * and queues the model; once it is loaded, createScene builds the instances and travel limits, and
 * each render spins, draws and then moves them. The ball's centre is published through
 * getPosition, onPosition replaces its velocity, and a tween set through setTarget widens the box
 * used for edge limits and touch picking.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.content.Context;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.utils.DefaultRenderableSorter;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.DefaultTextureBinder;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;
import com.elrilia.nextlauncher.liverpaper.engine.graphics.particle.CameraEmitter;
import com.elrilia.nextlauncher.liverpaper.engine.graphics.particle.EffectBinder;
import com.jiubang.tween.engine.TargetTween;
import com.jiubang.tween.engine.Tween;
import com.jiubang.tween.engine.TweenListener;

public class NebulaCubeLayer extends ForegroundListener
		implements PositionProvider, TweenListener {

	private ModelInstance ballInstance;
	private ModelInstance loop01Instance;
	private ModelInstance loop02Instance;
	private ModelInstance loop03Instance;
	private ModelBatch modelBatch;
	/**
	 * Supplies camera setup and visible size; replaced on every resize according to orientation.
	 */
	private BaseCameraController cameraFactory;
	private CameraEmitter cameraEmitter;
	private EffectBinder effectBinder;
	private PerspectiveCamera camera;
	private ShaderProgram shader;
	private TargetTween touchTarget; // 跟其交互対象
	/**
	 * Filled by computeViewSize and used symmetrically, as -worldWidth to worldWidth and
	 * -worldHeight to worldHeight.
	 */
	private float worldWidth;
	private float worldHeight;
	/**
	 * Travel limits for the ball's position, recomputed in updateBounds and again in each bounce
	 * from the current box size.
	 */
	private float minX;
	private float maxY;
	private float maxX;
	private float minY;
	/**
	 * localBounds is the ball's box from its nodes; worldBounds is that box, possibly widened by
	 * the target extent, moved by the ball's transform and used for picking.
	 */
	private BoundingBox localBounds = new BoundingBox();
	private BoundingBox worldBounds = new BoundingBox();
	/**
	 * True while a drag that started on the ball is in progress; bounce does nothing then, so only
	 * the finger positions the ball.
	 */
	private boolean touched = false;
	private Vector3 position = new Vector3();
	/**
	 * Displacement per frame, not per second: bounce adds it once each render regardless of
	 * deltaTime. Starts diagonal at (0.3, 0.3).
	 */
	private Vector3 velocity = new Vector3(0.3f, 0.3f, 0.0f);
	/**
	 * Velocity handed over on release, captured at touch down and replaced by each drag step.
	 */
	private Vector3 savedVelocity = new Vector3();
	/**
	 * Static scratch vector shared by every instance of the class; only bounce uses it.
	 */
	private static Vector3 tmpVector = new Vector3();
	private ShapeRenderer shapeRenderer;
	private Mesh mesh;
	private float tintColor = Color.toFloatBits(255, 0, 0, 50);
	/**
	 * Last drag point in world units, from which the fling velocity is derived.
	 */
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Ball centre with z forced to 0, returned by getPosition; updated in place, so holders of the
	 * reference see new values.
	 */
	private Vector3 center = new Vector3();
	private ModelInstance[] extraInstances = new ModelInstance[8];

	/**
	 * The camera is set up now, but the model is only queued here. Instances are built in
	 * createScene once the asset is loaded.
	 */
	public NebulaCubeLayer(Context context, boolean isPreview) {
		super(isPreview);
		// The screen size at construction picks the first projector; resize later replaces it.
		updateProjection(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		loadModel();
	}

	@Override
	public Vector3 getPosition() {
		return center;
	}

	/**
	 * A surface narrower than tall selects LandscapeProjector, a square or wider one
	 * ForegroundCamera. The camera is created once and afterwards resized in place, so references
	 * to it stay valid.
	 */
	private void updateProjection(int width, int height) {
		if (width < height) {
			cameraFactory = new LandscapeProjector();
		} else {
			cameraFactory = new ForegroundCamera();
		}
		if (camera == null) {
			camera = cameraFactory.createDefaultCamera();
		} else {
			cameraFactory.resize(camera, width, height);
		}
		updateBounds(width, height);
	}

	private void loadModel() {
		assetManager.load("frame_cube/nebula.g3dj", Model.class);
	}

	@Override
	protected void createScene() {
		createInstances();
		updateBounds(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/**
	 * Builds the ball and three rings from named nodes of the loaded model and gives each the same
	 * blending and no face culling, so back faces show through.
	 */
	private void createInstances() {
		Material material;
		Model model = assetManager.get("frame_cube/nebula.g3dj", Model.class);
		ballInstance = new ModelInstance(model, "ball");
		BlendingAttribute blending;
		// Both modes add onto what is behind (destination factor GL_ONE); preview scales the
		// source by GL_SRC_ALPHA_SATURATE instead of its alpha.
		if (isPreviewMode()) {
			blending = new BlendingAttribute(GL20.GL_SRC_ALPHA_SATURATE,
					GL20.GL_ONE);
		} else {
			blending = new BlendingAttribute(GL20.GL_SRC_ALPHA,
					GL20.GL_ONE);
		}
		IntAttribute cullFace = IntAttribute.createCullFace(GL20.GL_NONE);
		// The ball may have several materials, so all are set; on each ring only material 0 is
		// changed.
		for (int i = 0; i < ballInstance.materials.size; i++) {
			material = ballInstance.materials.get(i);
			material.set(blending);
			material.set(cullFace);
		}
		loop01Instance = new ModelInstance(model, "loop01");
		material = loop01Instance.materials.get(0);
		material.set(blending);
		material.set(cullFace);
		// Rings 01 and 03 get fixed tilts (45 degrees about x, then 45 or 135 about z) while ring
		// 02 stays level, so the per-frame y spins in render turn them on different planes.
		loop01Instance.transform.rotate(1.0f, 0.0f, 0.0f, 45f);
		loop01Instance.transform.rotate(0.0f, 0.0f, 1.0f, 45f);

		loop02Instance = new ModelInstance(model, "loop02");
		material = loop02Instance.materials.get(0);
		material.set(blending);
		material.set(cullFace);

		loop03Instance = new ModelInstance(model, "loop03");
		material = loop03Instance.materials.get(0);
		material.set(blending);
		material.set(cullFace);
		loop03Instance.transform.rotate(1.0f, 0.0f, 0.0f, 45f);
		loop03Instance.transform.rotate(0.0f, 0.0f, 1.0f, 135f);
		// Before Ice Cream Sandwich the batch gets an explicitly built render context, shader
		// provider and sorter; newer versions let the default constructor choose them.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			modelBatch = new ModelBatch(new RenderContext(
					new DefaultTextureBinder(0, 0, 1)),
					new DefaultShaderProvider(), new DefaultRenderableSorter());
		} else {
			modelBatch = new ModelBatch();
		}
	}

	/**
	 * Travel limits are the view half-extents shrunk by half the ball's size, so the ball stays
	 * fully visible. For example, half-width 4 and ball width 2 give x in [-3, 3]. This does
	 * nothing until ballInstance exists, which is why createScene calls it again.
	 */
	private void updateBounds(float width, float height) {
		if (ballInstance != null && cameraFactory != null) {
			float[] worldDim = new float[2];
			cameraFactory.computeViewSize(width, height, worldDim);
			worldWidth = worldDim[0];
			worldHeight = worldDim[1];
			calculateBounds(localBounds, ballInstance.nodes);
			worldBounds.set(localBounds);
			Vector3 min = worldBounds.min;
			Vector3 max = worldBounds.max;
			float halfBallWidth = (max.x - min.x) / 2;
			float halfBallHeight = (max.y - min.y) / 2;
			minX = -worldWidth + halfBallWidth;
			maxY = worldHeight - halfBallHeight;
			maxX = worldWidth - halfBallWidth;
			minY = -worldHeight + halfBallHeight;
		}
	}

	/**
	 * Rotation steps are fixed degrees per frame, not scaled by deltaTime; rings turn about their
	 * local y at 3, 1.5 and 4.5 degrees.
	 */
	@Override
	public void render(float width, float height, float deltaTime) {
		super.beginFrame();
		if (ballInstance != null) {

			ballInstance.transform.rotate(1.0f, 0.0f, 0.0f, 0.25f);
			ballInstance.transform.rotate(0.0f, 1.0f, 0.0f, 0.4f);
			ballInstance.transform.rotate(0.0f, 0.0f, 1.0f, 0.5f);
			loop01Instance.transform.rotate(0.0f, 1.0f, 0.0f, 3.0f);
			loop02Instance.transform.rotate(0.0f, 1.0f, 0.0f, 1.5f);
			loop03Instance.transform.rotate(0.0f, 1.0f, 0.0f, 4.5f);

			// Depth writes are off while drawing, so the overlapping blended parts do not hide one
			// another; they are turned back on for whatever draws next.
			Gdx.gl.glDepthMask(false);
			// Each instance gets its own begin/end pair, so each is flushed before the next and
			// the draw order is fixed: rings 01, 02, 03, then the ball.
			modelBatch.begin(camera);
			modelBatch.render(loop01Instance);
			modelBatch.end();

			modelBatch.begin(camera);
			modelBatch.render(loop02Instance);
			modelBatch.end();

			modelBatch.begin(camera);
			modelBatch.render(loop03Instance);
			modelBatch.end();

			modelBatch.begin(camera);
			modelBatch.render(ballInstance);
			modelBatch.end();
			Gdx.gl.glDepthMask(true);
			bounce();
		}
	}

	/**
	 * Runs once per frame unless a drag is active: places all four instances, rebuilds the world
	 * box, recomputes limits from its size, applies the velocity and reflects it at the walls.
	 */
	private void bounce() {
		if (!touched) {
			ballInstance.transform.setTranslation(position);
			loop01Instance.transform.setTranslation(position);
			loop02Instance.transform.setTranslation(position);
			loop03Instance.transform.setTranslation(position);
			float collision = 0.0f;
			// With a target, the extent plus the matching local edge (min.x when negative,
			// otherwise max.x) gives c, and the box is extended to contain (c,c,c) and (-c,-c,-c).
			// E.g. extent 2 and max.x 1 give c = 3, so the box spans at least -3 to 3 on each
			// axis.
			if (touchTarget != null) {
				collision = touchTarget.getExtent();
				if (collision < 0) {
					collision += localBounds.min.x;
				} else {
					collision += localBounds.max.x;
				}
			}
			// A combined value of exactly 0, which includes having no target, uses the unwidened
			// box.
			if (collision != 0.0f) {
				worldBounds.set(localBounds).ext(collision, collision,
						collision).ext(-collision, -collision, -collision);
			} else {
				worldBounds.set(localBounds);
			}
			// mul applies the full transform including rotation, so the box size, and with it the
			// limits below, changes as the ball spins.
			worldBounds.mul(ballInstance.transform);
			Vector3 min = worldBounds.min;
			Vector3 max = worldBounds.max;
			Vector3 center = worldBounds.getCenter(new Vector3());
			this.center.set(center.x, center.y, 0);
			if (mesh != null) {
				mesh.setVertices(new float[] { min.x, max.y, 0, tintColor,
						0.0f, 0.0f, min.x, min.y, 0, tintColor, 0.0f, 1.0f,
						max.x, min.y, 0, tintColor, 1.0f, 1.0f, max.x, max.y, 0,
						tintColor, 1.0f, 0.0f });
			}
			// Limits come from the current transformed box, so a larger target extent keeps the
			// ball further from the edges.
			float halfBallWidth = (max.x - min.x) / 2;
			float halfBallHeight = (max.y - min.y) / 2;
			minX = -worldWidth + halfBallWidth;
			maxY = worldHeight - halfBallHeight;
			maxX = worldWidth - halfBallWidth;
			minY = -worldHeight + halfBallHeight;
			// Speeds above 0.5 shrink by 2% a frame and slower motion keeps its speed, so a fling
			// slows toward 0.5 and then drifts. E.g. 1.0 becomes 0.98, then 0.9604.
			if (velocity.len() > .5f) {
				velocity.scl(0.98f);
			}
			position.add(velocity);
			// reflect the velocity off the wall that was hit
			if (position.x >= maxX) {
				// The position is clamped first; the reflection v - 2(v·n)n with inward normal n
				// flips only x, e.g. (0.4, 0.3) becomes (-0.4, 0.3).
				position.x = maxX;
				tmpVector.set(-1.0f, .0f, .0f);
				float dot = velocity.dot(tmpVector);
				velocity.sub(tmpVector.scl(dot * 2.0f));
			} else if (position.x <= minX) {
				position.x = minX;
				tmpVector.set(1.0f, .0f, .0f);
				float dot = velocity.dot(tmpVector);
				velocity.sub(tmpVector.scl(dot * 2.0f));
			}
			// Vertical walls are checked separately from horizontal ones, so a corner hit reflects
			// both components in the same frame.
			if (position.y >= maxY) {
				position.y = maxY;
				tmpVector.set(.0f, -1.0f, .0f);
				float dot = velocity.dot(tmpVector);
				velocity.sub(tmpVector.scl(dot * 2.0f));
			} else if (position.y <= minY) {
				position.y = minY;
				tmpVector.set(.0f, 1.0f, .0f);
				float dot = velocity.dot(tmpVector);
				velocity.sub(tmpVector.scl(dot * 2.0f));
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		updateProjection(width, height);
	}

	/**
	 * Casts a ray from the touch point against the current world box; a hit keeps the current
	 * velocity as the release velocity, so a tap without movement resumes the same motion.
	 * Returning true claims the gesture from lower layers.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Ray ray = camera.getPickRay(screenX, screenY);
		touched = Intersector.intersectRayBoundsFast(ray, worldBounds);
		if (touched) {
			savedVelocity.set(velocity);
		}
		Vector3 tmp = new Vector3(screenX, screenY, 0);
		camera.unproject(tmp);
		tmp = toWorldPoint(camera, tmp.x, tmp.y, camera.near, 0f);
		lastTouchX = tmp.x;
		lastTouchY = tmp.y;
		return touched;
	}

	/**
	 * Moves the ball under the finger within the current limits and keeps the centre and box
	 * current, since bounce is paused during a drag.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (touched) {
			Vector3 tmp = new Vector3(screenX, screenY, 0);
			camera.unproject(tmp);
			Vector3 target = toWorldPoint(camera, tmp.x, tmp.y, camera.near, 0f);
			if (target.x > maxX) {
				target.x = maxX;
			} else if (target.x < minX) {
				target.x = minX;
			}
			if (target.y > maxY) {
				target.y = maxY;
			} else if (target.y < minY) {
				target.y = minY;
			}
			position.set(target);
			ballInstance.transform.setTranslation(position);
			loop01Instance.transform.setTranslation(position);
			loop02Instance.transform.setTranslation(position);
			loop03Instance.transform.setTranslation(position);
			// Unlike in bounce, this box is not widened by the target extent.
			worldBounds.set(localBounds).mul(ballInstance.transform);
			Vector3 center = worldBounds.getCenter(new Vector3());
			this.center.set(center.x, center.y, 0);
			float dx = Math.abs(target.x - lastTouchX);
			float dy = Math.abs(target.y - lastTouchY);
			float distance = (float) Math.sqrt(dx * dx + dy * dy);
			// A step shorter than 0.5 world units zeroes the release velocity, so stopping before
			// lifting drops the ball in place; a longer step becomes it, e.g. (0,0) to (0.6,0.8)
			// gives distance 1 and velocity (0.6, 0.8).
			if (distance < 0.5f) {
				savedVelocity.set(0f, 0f, 0f);
			} else {
				savedVelocity.set(target.x - lastTouchX, target.y - lastTouchY, 0f);
			}
			lastTouchX = target.x;
			lastTouchY = target.y;
			return true;
		}
		return false;
	}

	/**
	 * Ends a drag by handing over the release velocity; a touch that did not start on the ball
	 * returns false so lower layers get it.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (touched) {
			velocity.set(savedVelocity);
			touched = false;
			return true;
		}
		return false;
	}

	@Override
	public void setTarget(Tween target) {
		// Only a TargetTween is kept; any other tween leaves the current target unchanged.
		if (target instanceof TargetTween) {
			touchTarget = (TargetTween) target;
		}
	}

	@Override
	public void onAdded(Tween emitter) {
	}

	@Override
	public void onRemoved(Tween target) {

	}

	@Override
	public void dispose() {
		// Each resource is nulled after release, so a second dispose skips it before the parent
		// releases the rest.
		if (modelBatch != null) {
			modelBatch.dispose();
			modelBatch = null;
		}
		if (effectBinder != null) {
			effectBinder.release();
			effectBinder = null;
		}
		if (cameraEmitter != null) {
			cameraEmitter.dispose();
			cameraEmitter = null;
		}
		if (shader != null) {
			shader.dispose();
			shader = null;
		}
		if (mesh != null) {
			mesh.dispose();
			mesh = null;
		}
		if (shapeRenderer != null) {
			shapeRenderer.dispose();
			shapeRenderer = null;
		}
		super.dispose();
	}

	/**
	 * The incoming vector replaces the velocity with z forced to 0, so the next bounce moves the
	 * ball by it; the position itself is untouched.
	 */
	@Override
	public void onPosition(Vector3 newPosition) {
		velocity.set(newPosition.x, newPosition.y, 0);
	}
}
