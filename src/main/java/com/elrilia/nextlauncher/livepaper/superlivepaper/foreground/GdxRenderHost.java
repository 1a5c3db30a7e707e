/*
 * libGDX application listener and Android touch listener that drives a ForegroundManager: create
 * builds the manager and a sprite batch, resize, pause and resume forward to every layer, and
 * render clears the whole surface then lets the manager draw each layer with the frame's delta
 * time. Touch events from the Android view are cast to integer pixel coordinates and dispatched as
 * pointer 0, button 0. After dispose the manager is null, so each later callback does nothing.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class GdxRenderHost implements View.OnTouchListener, ApplicationListener {

	private ForegroundManager manager;
	private Context context;
	private SpriteBatch spriteBatch;

	public GdxRenderHost(Context context) {
		this.context = context;
	}

	@Override
	public void create() {
		createManager();
		spriteBatch = new SpriteBatch();
	}

	private void createManager() {
		// Created in non-preview mode; the manager's constructor registers its broadcast receiver
		// and builds the enabled layers.
		manager = new ForegroundManager(context, false);
	}

	@Override
	public void resize(int width, int height) {
		if (manager != null) {
			manager.resizeAll(width, height);
		}
	}

	@Override
	public void render() {
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		float deltaTime = Gdx.graphics.getDeltaTime();
		if (manager != null) {
			manager.renderAll(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), deltaTime);
		}
	}

	@Override
	public void pause() {
		if (manager != null) {
			manager.pauseAll();
		}
	}

	@Override
	public void resume() {
		if (manager != null) {
			manager.resumeAll();
		}
	}

	/**
	 * Synchronized: the GL thread disposes on its destroy frame while release disposes too.
	 */
	@Override
	public synchronized void dispose() {
		if (manager != null) {
			manager.disposeAll();
			manager = null;
		}
		if (spriteBatch != null) {
			spriteBatch.dispose();
			spriteBatch = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		if (manager != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Only down, up and move actions are forwarded; any other action, such as cancel,
			// returns false.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handled = manager.touchDownAll(x, y, 0, 0);
				break;
			case MotionEvent.ACTION_UP:
				handled = manager.touchUpAll(x, y, 0, 0);
				break;
			case MotionEvent.ACTION_MOVE:
				handled = manager.touchDraggedAll(x, y, 0);
				break;
			}
		}
		return handled;
	}

}
