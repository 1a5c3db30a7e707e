package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.utils.Disposable;
import com.jiubang.gdx.animation.TransformBuffer;
import com.jiubang.gdx.animation.Tween;

/**
 * A ModelWrapper holds a position and model and allows geometrical transformations of itself, attachment of a
 * {@link Tween} or to simply get rendered on a modelBatch.
 */
public class ModelWrapper implements Disposable
{
	/** A singleton instance used to calculate final transform matrices. */
	protected static TransformBuffer sharedTransform = new TransformBuffer();

	/** A singleton instance used for calculating temporary rotations. */
	protected static Quaternion sharedQuaternion = new Quaternion();

	/** The model instance hold by this ModelWrapper. */
	protected ModelInstance modelInstance;

	/** The internal x-coordinate of this wrapper. */
	protected float posX;

	/** The internal y-coordinate of this wrapper. */
	protected float posY;

	/** The internal z-coordinate of this wrapper. */
	protected float posZ;

	/** Flag indicating whether this wrapper is visible or not. */
	protected boolean visible = true;

	/**
	 * Scaling factor along the x axis to be applied only when creating the wrapper's translation matrix, it does not affect the
	 * attached {@link Tween}.
	 */
	protected float scaleX = 1;

	/**
	 * Scaling factor along the y axis to be applied only when creating the wrapper's translation matrix, it does not affect the
	 * attached {@link Tween}.
	 */
	protected float scaleY = 1;
	
	/**
	 * Used with scaleX and scaleY only when the transform is rebuilt. If all three are 1, no
	 * scaling is applied.
	 */
	protected float scaleZ = 1f;

	/**
	 * The internally stored rotation of this wrapper, it will be applied when creating the wrapper's translation matrix, it does not
	 * affect the attached {@link Tween}.
	 */
	protected Quaternion rotation = new Quaternion();

	/** The internally stored transform of this wrapper. */
	private TransformBuffer cachedTransform;

	/** Flag indicating whether this wrapper's transform has been modified since it was last built. */
	private boolean transformDirty;

	/** The {@link Tween} attachment of this wrapper, it's an animation attached to this wrapper. */
	private Tween attachedEffect;

	/** Whether the wrapper's own rotation is applied while the attached {@link Tween} is running. */
	private boolean rotateWhileAttached = true;

	/** Holds this wrapper's temporary transformation matrix. */
	private Matrix4 localMatrix = new Matrix4();

	/** Internal flag controlling whether this wrapper has an attached {@link Tween} or not. */
	private boolean hasAttachment = false;

	/** The radius of the bounding sphere of this ModelWrapper. */
	private float radius;
	
	private String modelName;

	/** The wrapped model instance's first material's BlendingAttribute */
	private BlendingAttribute blendingAttribute;
	
	/**
	 * Constructor for a new ModelWrapper. It simply sets the model to be wrapped and calculates this wrapper's radius.
	 * @param model the model instance to be wrapped
	 * @param modelName the name of the wrapped model
	 */
	public ModelWrapper (ModelInstance model, String modelName)
	{
		this.modelInstance = model;
		this.modelName = modelName;
		BoundingBox bb = new BoundingBox();
		this.modelInstance.model.calculateBoundingBox(bb);
		// Radius is half the bounding box diagonal. A 2×2×1 box has a diagonal of 3, so the radius
		// is 1.5. It comes from the untransformed model, so the wrapper's scale is not included.
		radius = bb.getDimensions(new Vector3()).len() / 2f;
		// Assumes the instance has at least one material. The attribute may be null when that
		// material has none, and animate checks for this before writing opacity.
		blendingAttribute = (BlendingAttribute)modelInstance.materials.get(0).get(BlendingAttribute.Type);
	}

	/**
	 * @return the internal y-coordinate of this wrapper
	 */
	public float getY () {
		return posY;
	}


	/**
	 * Set this wrapper's x-coordinate, applied next time the transform matrix is created.
	 * @param x the x-coordinate of this wrapper to be set
	 */
	public void setX (float x) {
		this.posX = x;
		transformDirty = true;
	}

	/**
	 * Set this wrapper's y-coordinate, applied next time the transform matrix is created.
	 *
	 * @param y the y-coordinate of this wrapper to be set
	 */
	public void setY (float y) {
		this.posY = y;
		transformDirty = true;
	}

	/**
	 * Set this wrapper's world position, applied next time the transform matrix is created.
	 *
	 * @param x the x-coordinate to be set.
	 * @param y the y-coordinate to be set.
	 * @param z the z-coordinate to be set.
	 */
	public void setPosition (float x, float y, float z) {
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		transformDirty = true;
	}

	/**
	 * Convenience method analogous to #setPosition(float, float, float), for handling the coordinates together as a
	 * three-dimensional vector.
	 * @param pos a 3D Vector that holds the x-, y- and z-coordinates of this wrapper
	 * @see #setX(float)
	 * @see #setY(float)
	 */
	public void setPositionVector (final Vector3 pos) {
		this.posX = pos.x;
		this.posY = pos.y;
		this.posZ = pos.z;
		transformDirty = true;
	}

	/**
	 * Set this wrapper's rotation, applied next time the transform matrix is created.
	 * @param axis the rotation axis
	 * @param degrees the rotation angle in degrees
	 */
	public void setRotation (final Vector3 axis, final float degrees) {
		this.rotation.set(axis, degrees);
		transformDirty = true;
	}

	/**
	 * Set this wrapper's rotation, applied next time the transform matrix is created.
	 * @param x the x-coordinate of the rotation axis
	 * @param y the y-coordinate of the rotation axis
	 * @param z the z-coordinate of the rotation axis
	 * @param degrees the rotation angle in degrees
	 */
	public void setRotationAxis (float x, float y, float z, float degrees) {
		this.rotation.setFromAxis(x, y, z, degrees);
		transformDirty = true;
	}


	/**
	 * Rotates this wrapper by a certain amount. The rotation will be applied next time the transform matrix is created.
	 * @param axis rotation axis
	 * @param angleDeg angle in degrees
	 */
	public void rotateBy (final Vector3 axis, final float angleDeg) {
		// A zero angle is skipped so that no rotation is composed and the transform is not marked
		// dirty.
		if (angleDeg != 0) {
			// sharedQuaternion is static and is overwritten by every wrapper, so it only holds
			// this value until multiplyRotation returns.
			sharedQuaternion.set(axis, angleDeg);
			multiplyRotation(sharedQuaternion);
		}
	}

	/**
	 * Multiplies the current rotation of this wrapper by the given rotation.
	 * @param rotation the quaternion to be multiplied with
	 */
	public void multiplyRotation (Quaternion rotation) {
		// Quaternion.mul multiplies on the right, so the given rotation takes effect before the
		// existing one, in the wrapper's local frame.
		this.rotation.mul(rotation);
		transformDirty = true;
	}

	/**
	 * Internal method to get this wrapper's internally stored model transform. This will not include an attached {@link Tween}'s
	 * animation transform. If the transform is not dirty, meaning it has not changed since the last transformation created for this
	 * wrapper, this method will return the same cached instance that was created the last time, to avoid temporary transformation
	 * objects from being created.
	 * @return the current model transform of this wrapper
	 */
	public TransformBuffer getTransform () {
		return updateTransform(true, true);
	}


	/**
	 * Internal method to get this wrapper's internally stored model transform. This will not include an attached {@link Tween}'s
	 * animation transform. If the transform is not dirty, meaning it has not changed since the last transformation created for this
	 * wrapper, this method will return the same cached instance that was created the last time, to avoid temporary transformation
	 * objects from being created.
	 * @param applyPosition apply position to transform if true
	 * @param applyRotation apply rotation to transform if true
	 * @return the current model transform of this wrapper
	 */
	public TransformBuffer updateTransform (boolean applyPosition, boolean applyRotation) {
		// The same buffer is returned on every call, so callers must not keep it expecting it to
		// stay unchanged.
		if (cachedTransform == null) cachedTransform = new TransformBuffer();
		final TransformBuffer transform = cachedTransform;
		// When the transform is not dirty, the full matrix built last time is returned. A matrix
		// without position or rotation leaves the transform dirty, so the next full one is rebuilt.
		if (transformDirty || !applyPosition || !applyRotation) {
			transform.reset();
			final Matrix4 matrix = transform.getMatrix();
			// Translate, then scale, then rotate gives T·S·R. Vertices are therefore rotated
			// first, then scaled, then moved.
			if (applyPosition) matrix.translate(posX, posY, posZ);
			if (scaleX != 1 || scaleY != 1 || scaleZ != 1) matrix.scale(scaleX, scaleY, scaleZ);
			if (applyRotation) matrix.rotate(rotation);
			transformDirty = !applyPosition || !applyRotation;
		}

		return transform;
	}

	/**
	 * @return the {@link ModelInstance} instance hold by this ModelWrapper
	 */
	public ModelInstance getModelInstance () {
		return modelInstance;
	}

	/**
	 * @return the {@link Matrix4} model transform containing the transformation matrix used for this {@link ModelInstance}
	 */
	public Matrix4 getModelTransform () {
		// This is the instance's live matrix, and animate overwrites it.
		return modelInstance.transform;
	}


	/**
	 * Bind an instance of a {@link Tween} to be attached to this wrapper. An attached {@link Tween} will be updated together with
	 * this wrapper's other methods. Note that only one {@link Tween} can be bound per {@link ModelWrapper}; use the public
	 * attach methods instead of calling this directly.
	 * @param effect an initialized {@link Tween}, or {@code null}.
	 */
	private void bindEffect (Tween effect) {
		// Any previously bound effect is replaced without stop(); detachEffect is the only place
		// that stops one.
		this.attachedEffect = effect;

		if (effect != null) {
			effect.start();
		}
	}

	/**
	 * Bind an instance of a {@link Tween} to be attached to this wrapper. An attached {@link Tween} will be updated together with
	 * this wrapper's other methods. Note that only one {@link Tween} can be bound per {@link ModelWrapper}. By having a
	 * {@link Tween} attached to this wrapper, it's possible to animate its position, rotation and opacity.
	 * @param effect an initialized {@link Tween}.
	 */
	public void attachEffect (Tween effect) {
		attachEffectLooped(effect, true);
	}


	/**
	 * Bind an instance of a {@link Tween} to be attached to this wrapper. An attached {@link Tween} will be updated together with
	 * this wrapper's other methods. Note that only one {@link Tween} can be bound per {@link ModelWrapper}. By having a
	 * {@link Tween} attached to this wrapper, it's possible to animate its position, rotation and opacity.
	 * @param effect an initialized {@link Tween}.
	 * @param applyRotation whether the wrapper's own rotation is applied while the {@link Tween} is running
	 */
	public void attachEffectLooped (Tween effect, final boolean applyRotation) {
		bindEffect(effect);
		// effect must be non-null, because it is dereferenced here after bindEffect has already
		// started it.
		effect.setRepeatCount(-1L);
		this.rotateWhileAttached = applyRotation;
		// hasAttachment tells animate to rebuild the plain transform once, after the effect stops
		// producing frames.
		hasAttachment = true;
	}


	/**
	 * Detach the {@link Tween} bound to this wrapper
	 */
	public void detachEffect () {
		if (attachedEffect != null) attachedEffect.stop();
		// hasAttachment is left set, so the next animate call restores the wrapper's own
		// transform.
		attachedEffect = null;
	}


	/**
	 * Return the attached {@link Tween}, or {@code null} if no such object exists
	 */
	public Tween getAttachedEffect () {
		return attachedEffect;
	}


	/**
	 * Update this wrapper, means that it updates its attached {@link Tween} and sets the wrapped model transformation accordingly.
	 * @param delta the time span between the current frame and the last frame in seconds
	 */
	public void animate (final float delta) {
		final Tween effect = getAttachedEffect();

		if (effect != null && !effect.isFinished()) {
			sharedTransform.reset();
			// delta is in seconds while the tween takes milliseconds: 0.016 s becomes 16.
			if (effect.update(delta * 1000f, sharedTransform)) {
				localMatrix.idt().translate(posX, posY, posZ);

				// The result is translation × tween × own transform. The own transform is
				// requested without position because localMatrix already carries it, and its
				// rotation is included only when rotateWhileAttached is set.
				this.modelInstance.transform.set(localMatrix).mul(sharedTransform.getMatrix())
					.mul(updateTransform(false, rotateWhileAttached).getMatrix());

				if (blendingAttribute != null) {
					// The tween's alpha drives the first material's opacity, but only if that
					// material has a blending attribute.
					blendingAttribute.opacity = sharedTransform.getAlpha();
				}
			} else if (hasAttachment) {
				// Forcing a rebuild replaces the last animated matrix with the plain one. Clearing
				// hasAttachment makes this happen once.
				transformDirty = true; // mark transformDirty, so the wrapper gets transformed correctly again
				modelInstance.transform.set(getTransform().getMatrix());
				hasAttachment = false;
			} else if (transformDirty) {
				// With no effect running, the instance matrix is rewritten only when something has
				// changed.
				modelInstance.transform.set(getTransform().getMatrix());
			}
		} else if (hasAttachment) {
			transformDirty = true; // mark transformDirty, so the wrapper gets transformed correctly again
			modelInstance.transform.set(getTransform().getMatrix());
			hasAttachment = false;
		} else if (transformDirty) {
			modelInstance.transform.set(getTransform().getMatrix());
		}
	}

	/**
	 * Update and render this wrapper using a {@link ModelBatch}.
	 * @param modelBatch a {@link ModelBatch} instance used to render
	 * @param camera the camera to render with
	 * @param delta the time span between the current frame and the last frame in seconds
	 */
	public void render (final ModelBatch modelBatch, final Camera camera, final float delta) {
		// Animating before begin ensures the batch renders the current transform. Each call opens
		// and closes its own batch pass.
		animate(delta);
		modelBatch.begin(camera);
		modelBatch.render(modelInstance);
		modelBatch.end();
	}


	/**
	 * Releases nothing held by this wrapper.
	 */
	@Override
	public void dispose () {

	}
}
