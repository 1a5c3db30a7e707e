/*
 * Flies a model along a quadratic Bezier curve with a particle trail behind it, then plays a
 * sprite-sheet explosion where the curve ends. start builds the curve and roll axis and turns
 * movement on. Each render call advances progress, positions and rotates the owner model, and
 * draws the trail behind the heading. At progress 1 it stops the particle effect, places the decal
 * and passes the last frame's movement step to the listener. The explosion runs until its
 * animation finishes.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector3;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.util.TextureLoader;
import com.elrilia.nextlauncher.liverpaper.engine.graphics.particle.CameraEmitter;
import com.elrilia.nextlauncher.liverpaper.engine.graphics.particle.EffectBinder;
import com.elrilia.nextlauncher.liverpaper.engine.graphics.particle.ParticleEffect;

public class ExplosionEffect
{
	private ModelWrapper owner;
	private ParticleEffect particleEffect;
	private EffectBinder effectBinder;
	private CameraEmitter cameraEmitter;

	private DecalBatch decalBatch;
	private Texture texture;
	private Decal decal;
	private Animation<TextureRegion> animation;
	
	private float speed = 1.f;
	private float elapsedTime = 0.f;
	
	private Path path;
	private Vector3 position = new Vector3(); // missile position
	private Vector3 offset = new Vector3();
	private Vector3 direction;
	private float progress;
	private float angle = 0.f;
	private Vector3 crossVector = new Vector3();
	private float rollAngle;
	private Vector3 axis = new Vector3();

	private Vector3 lastPosition;
	
	private boolean moving = false;
	private boolean explosionActive;
	
	private boolean trailEnabled = true;
	private PositionListener listener;
	
	public ExplosionEffect(Context context, ModelWrapper owner, Camera camera, boolean isPreviewMode)
	{
		this.owner = owner;
		initEmitters(camera);
		
		texture = TextureLoader.loadTexture("fighter/explosion/explosion.png");
		
		int width = 128;
		int height = 128;
		
		TextureRegion[][] tiles = TextureRegion.split(texture, width, height);
		// Tiles are stored row by row, so with 6 columns tile [1][2] goes to index 8; the array
		// holds 4 rows by 6 columns.
		TextureRegion[] frames = new TextureRegion[4*6];
	
		for (int i = 0; i < tiles.length; i++)
		{
			for (int j = 0; j < tiles[i].length; j++)
			{
				frames[i*tiles[i].length+j] = tiles[i][j];
			}	
		}
		
		// Decal width and height in world units.
		final float scale = 30.f;
		
		if (isPreviewMode)
		{
			// Preview mode uses additive blending; otherwise premultiplied-alpha blending.
			decal = Decal.newDecal(scale, scale, frames[0], GL20.GL_SRC_ALPHA_SATURATE, GL20.GL_ONE);
		}
		else
		{
			decal = Decal.newDecal(scale, scale, frames[0], GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
			
		// At 0.05 s per frame, 24 frames last 1.2 seconds.
		animation = new Animation<TextureRegion>(0.05f, frames);
		
		decalBatch = new DecalBatch(new CameraGroupStrategy(camera));
		
		onFinished();
	}
	
	public void setListener(PositionListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Called at the end of construction; does nothing.
	 */
	public void onFinished()
	{	
		// nop.
	}
	
	private void initEmitters(Camera camera)
	{
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal("fighter/missile_fire.p"), 
				 Gdx.files.internal("fighter"), false);
		
		cameraEmitter = new CameraEmitter(camera);
		cameraEmitter.setEnabled(true);

		effectBinder = new EffectBinder(cameraEmitter);
	}
	
	public void start(final Vector3 from, final Vector3 control, final Vector3 to)
	{
		path = new Bezier<Vector3>(from, control, to);
		
		Vector3 initialDir = new Vector3(0.f, 0.f, 1.f);

		// The curve's starting tangent, e.g. from (0,0,0) and control (0,10,10) gives (0,10,10);
		// the roll turns +Z toward it about their cross product.
		direction = control.cpy().sub(from);
		
		rollAngle = VectorMath.angleBetween(initialDir, direction);
		axis.set(initialDir).crs(direction);
		
		moving = true;
		progress = 0.f;
		
		particleEffect.setInitialPosition(from.x, from.y, from.z);
		particleEffect.start();
	}
	
	private void onReachedTarget()
	{
		moving = false;
		particleEffect.stop();
		
		explosionActive = true;
		elapsedTime = 0.f;
		decal.setPosition(position.x, position.y, position.z);
		
		if (listener != null)
		{
			listener.onPosition(offset);
		}
	}

	public void render(ModelBatch modelBatch, Camera camera, float deltaTime)
	{
		if (moving)
		{
			// With speed 1 the whole curve takes one second, about 0.0167 per frame at 60 fps.
			progress += deltaTime*speed;
			
			path.valueAt(position, progress);
			
			// On the first frame after construction offset keeps its previous value, zero at
			// first.
			if (lastPosition != null)
			{
				offset.set(position.cpy().sub(lastPosition));
			}
			
			if (progress >= 1.f)
			{
				onReachedTarget();
			}

			// The model turns from the starting tangent toward this frame's movement step, then
			// rotateBy multiplies in the fixed roll.
			angle = VectorMath.angleBetween(direction, offset);
			crossVector.set(direction).crs(offset);
			
			owner.setPositionVector(position);
			owner.setRotation(crossVector, angle);
			owner.rotateBy(axis, rollAngle);
			owner.render(modelBatch, camera, deltaTime);
		
			if (lastPosition == null)
			{
				lastPosition = new Vector3();
			}
			
			lastPosition.set(position);
		}
			
		if (particleEffect != null && trailEnabled)
		{
			// The trail sits 15 units behind the model along the normalized step. A zero step
			// stays zero under nor(), so the trail then sits on the model. This overwrites offset
			// and position, which the next frame recomputes from the path.
			final float p = -15.f;
			offset.nor();  // reuse previously calculated offset
			offset.scl(p);
			
			position.add(offset);
			particleEffect.setPosition(position.x, position.y, position.z);
			particleEffect.draw(effectBinder, camera, deltaTime);
		}
	
	
		if (explosionActive)
		{
			elapsedTime += deltaTime;
			
			TextureRegion r = animation.getKeyFrame(elapsedTime, false);
			decal.setTextureRegion(r);
			
			// Depth testing is off so the explosion draws over the scene, and it is turned back on
			// after the flush.
			Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
		
			decalBatch.add(decal);
			decalBatch.flush();
			
			Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
			
			// A non-looping animation holds its last frame, so this flag alone ends the drawing.
			if (animation.isAnimationFinished(elapsedTime))
			{
				explosionActive = false;
			}
		}
	}
		
	/**
	 * Each reference is nulled after release, so a second call skips it.
	 */
	public void releaseResources()
	{
		if (effectBinder != null)
		{
			effectBinder.release();
			effectBinder = null;
		}
		
		if (decalBatch != null)
		{
			decalBatch.dispose();
			decalBatch = null;
		}
						
		if (cameraEmitter != null)
		{
			cameraEmitter.dispose();
			cameraEmitter = null;
		}
		
		if (particleEffect != null)
		{
			particleEffect.dispose();
			particleEffect = null;
		}
		
		if (texture != null)
		{
			texture.dispose();
			texture = null;
		}
		
	}
	
	
}
