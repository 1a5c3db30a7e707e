package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.jiubang.gdx.animation.TransformBuffer;
import com.jiubang.gdx.animation.Tween;

/**
 * Wraps a {@link Node} and applies a stored position, scale, rotation and an attached {@link Tween} to it.
 */
public class NodeWrapper {
	/** A singleton instance used to calculate final transform matrices. */
	protected static TransformBuffer sharedTransform = new TransformBuffer();

	/** A shared quaternion instance. */
	protected static Quaternion sharedQuaternion = new Quaternion();

	/** The wrapped node. */
	private Node node;

	/** The internal x-coordinate applied to the local transformation of the node. */
	protected float posX;

	/** The internal y-coordinate applied to the local transformation of the node. */
	protected float posY;

	/** The internal z-coordinate applied to the local transformation of the node. */
	protected float posZ;

	/**
	 * Scaling factor along the x axis to be applied to the node's scale, it does not affect the attached{@link Tween}.
	 */
	protected float scaleX = 1f;

	/**
	 * Scaling factor along the y axis to be applied to the node's scale, it does not affect the attached{@link Tween}.
	 */
	protected float scaleY = 1f;
	
	/**
	 * Applied together with scaleX and scaleY as factors on the node's base scale.
	 */
	protected float scaleZ = 1f;

	/**
	 * The internally stored rotation to be applied to the node's local rotation, it does not affect the attached {@link Tween}.
	 */
	protected Quaternion rotationDelta = new Quaternion();

	/** Flag indicating whether this wrapper's transform has been modified since it was last applied. */
	private boolean transformDirty;

	/** The {@link Tween} attachment of this wrapper, it's an animation attached to this wrapper. */
	private Tween attachedEffect;

	/** Internal flag indicating whether a {@link Tween} has been applied to the node. */
	private boolean animated = false;

	/** Holds this wrapper's temporary transformation matrix. */
	private Matrix4 localTransform = new Matrix4();

	private Vector3 translationBase = new Vector3();

	private Vector3 scaleBase = new Vector3();

	private Quaternion rotationBase = new Quaternion();

	/**
	 * Constructs a wrapper around a node. The wrapper uses the node's localTransform as its base transform, using it as the base for
	 * its position, rotation and scale.
	 * @param node the node to be wrapped.
	 */
	public NodeWrapper (final Node node) {
		this.node = node;
		// Transforms are computed first so that the node's local transform is current before it is
		// copied as the base.
		this.node.calculateTransforms(true);

		localTransform.set(node.localTransform);
		// The bases are captured only once. The stored position is an offset from the base: a base
		// of (0,5,0) with posX 2 gives (2,5,0).
		translationBase.set(node.translation);
		scaleBase.set(node.scale);
		rotationBase.set(node.rotation);
	}


	/**
	 * Bind an instance of a {@link Tween} to be attached to this model. An attached {@link Tween} will be updated together with
	 * this model's other methods. By having a {@link Tween} attached to this model, it's possible to animate its position and
	 * rotation.
	 * @param effect an initialized {@link Tween}, or {@code null}.
	 */
	public void attachEffect (final Tween effect) {
		this.attachedEffect = effect;

		if (effect != null) {
			effect.start();
		}
	}

	/**
	 * Utility method designed to attach a {@link Tween} and mark the node as animated.
	 * @param effect the {@link Tween} to attach
	 */
	public void attachAnimated (final Tween effect) {
		// Unlike ModelWrapper, the repeat count is set here before start(). effect must be
		// non-null.
		effect.setRepeatCount(-1L);
		attachEffect(effect);
		node.isAnimated = true;
		animated = true;
	}

	/**
	 * Apply transformations to the node based on the position, scaling factors and rotation stored by this wrapper. The scaling is
	 * applied by multiplying each of the node's axis with its corresponding factor stored in this object, so the stored factors
	 * multiply with the node's base scale.
	 * <p>
	 * The applied transformations are independent of the {@link Tween} that might be attached to this wrapper.
	 */
	public void applyTransform () {
		// The fields are set directly, so a request for the whole transform always applies it.
		transformDirty = true;
		applyTransform(true, true);
	}


	/**
	 * Apply transformations to the node based on the position, scaling factors and rotation stored by this wrapper. The scaling is
	 * applied by multiplying each of the node's axis with its corresponding factor stored in this object, so the stored factors
	 * multiply with the node's base scale.
	 * <p>
	 * The applied transformations are independent of the {@link Tween} that might be attached to this wrapper.
	 * @param applyTranslation apply translation to node's transform if true
	 * @param applyRotation apply rotation to node's transform if true
	 */
	public void applyTransform (final boolean applyTranslation, final boolean applyRotation) {
		if (transformDirty) {
			if (applyTranslation) {
				// Only happens when transformDirty is set. Otherwise both flags have no effect.
				node.translation.set(posX, posY, posZ).add(translationBase);
			}

			if (scaleX != 1 || scaleY != 1 || scaleZ != 1) {
				// Component-wise: a base scale of 2 with a factor of 1.5 gives 3.
				node.scale.set(scaleX, scaleY, scaleZ).scl(scaleBase);
			}

			if (applyRotation) {
				// The delta multiplies the base on the left, so it is applied after the node's
				// original rotation.
				node.rotation.set(rotationDelta).mul(rotationBase); // directly manipulating the node's rotation
			}

			// Recursive, so child nodes follow the new local transform.
			node.calculateTransforms(true);

			transformDirty = false;
		}
	}


	/**
	 * Updates the attached {@link Tween} and applies the resulting transformation to the node.
	 * @param delta the time span between the current frame and the last frame in seconds
	 */
	public void update (final float delta) {
		final Tween effect = attachedEffect;

		if (effect != null && !effect.isFinished()) {
			sharedTransform.reset();
			// Seconds are converted to milliseconds for the tween.
			if (effect.update(delta * 1000f, sharedTransform)) {
				// The tween matrix is put in front of the original local transform. The stored
				// position, scale and rotation are not applied while the tween runs.
				node.localTransform.set(sharedTransform.getMatrix()).mul(localTransform);
				node.calculateTransforms(true);
			} else if (animated) {
				// applyTransform writes the stored position, scale and rotation to the node.
				applyTransform();
				animated = false;
			} else if (transformDirty) {
				applyTransform();
			}
		} else if (animated) {
			applyTransform();
			animated = false;
		} else if (transformDirty) {
			applyTransform();
		}
	}
}
