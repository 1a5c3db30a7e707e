package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import com.badlogic.gdx.math.Vector3;

/**
 * Interface implemented by classes who need to be notified about position changes.
 */
public interface PositionListener
{
	/**
	 * The vector may be changed by the caller after this returns, so implementers should copy it
	 * if they need to keep it.
	 */
	public void onPosition(final Vector3 position);
}
