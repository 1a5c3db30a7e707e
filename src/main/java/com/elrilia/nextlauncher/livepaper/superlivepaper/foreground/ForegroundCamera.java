package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

public class ForegroundCamera extends BaseCameraController
{
	/**
	 * The eye sits 100 units along +z looking at the origin. computeViewSize scales by eyeZ, so
	 * moving the eye changes the view size it reports.
	 */
	private float eyeX = 0.f;
	private float eyeY = 0.f;
	private float eyeZ = 100.f;
	
	private Vector3 eyePosition = new Vector3(eyeX, eyeY, eyeZ);
	
	private Vector3 lookAtPoint = new Vector3(0, 0, 0);
	
	public ForegroundCamera()
	{
	}
	
	@Override
	public PerspectiveCamera createDefaultCamera ()
	{
		 	// create new perspective camera with a certain field of view and world
		 	// coordinate units
		 	final PerspectiveCamera camera = new PerspectiveCamera(45, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		 	// place camera at the eye position
		 	camera.position.set(eyePosition);
		
		 	// orient camera so its view direction is parallel to the z axis
		 	camera.lookAt(lookAtPoint);
		
		 	// make the z axis represent the depth of the view frustum within
		 	// (1 to 1000 units away from eye position)
		 	camera.near = 1;
		 	camera.far = 1000;
		
		 	// specify that the y axis represents up
		 	camera.up.set(0, 1, 0);
		
		 	camera.update();
		
		 	return camera;
	}

	@Override
	public PerspectiveCamera createCameraAt(final Vector3 position)
	{
	 	final PerspectiveCamera camera = new PerspectiveCamera(45, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
	
	 	camera.position.set(position);
	 	
	 	camera.lookAt(lookAtPoint);
	
	 	camera.near = 1;
	 	camera.far = 1000;
	
	 	camera.up.set(0, 1, 0);
	
	 	camera.update();
	
	 	return camera;
	}
	
	@Override
	public void resize(Camera camera, int width, int height) 
	{

		 	// update current view port
		 	camera.viewportWidth = width;
		 	camera.viewportHeight = height;
		 	// back to the 45 degrees of a new camera, should LandscapeProjector have widened it
		 	((PerspectiveCamera) camera).fieldOfView = 45;
	
			// Every resize puts the camera back at the fixed eye, replacing any position given to
			// createCameraAt.
			camera.position.set(eyePosition);
			camera.lookAt(lookAtPoint);
			camera.near = 1;
			camera.far = 1000;
			camera.update();
	}

	@Override
	public void computeViewSize (final float width, final float height, float[] viewSize) 
	{
		 	// compute view plane size by means of perspective geometry
		 	final float tanpit = (float) (0.5 / Math.tan(Math.toRadians(22.5)));
		 	final float vh = tanpit * height;
		 	final float halfWidth = width / 2.f / vh * eyeZ;
		 	final float halfHeight = height / 2.f / vh * eyeZ;
	
		 	// assign results
		 	viewSize[0] = halfWidth;
		 	viewSize[1] = halfHeight;
	}

}
