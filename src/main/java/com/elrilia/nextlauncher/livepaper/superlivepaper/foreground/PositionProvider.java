package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import com.badlogic.gdx.math.Vector3;

/**
 * Interface implemented by classes who provide information about their current position.
 */
public interface PositionProvider extends PositionListener
{ 
	/**
	 * Implementers are also PositionListener, so they receive onPosition as well.
	 */
	public Vector3 getPosition();
}
