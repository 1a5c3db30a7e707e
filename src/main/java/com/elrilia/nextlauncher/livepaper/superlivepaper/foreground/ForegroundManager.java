/*
 * Owns the ordered list of foreground layers and fans each render, resize, touch and lifecycle
 * call out to them. At construction it registers a receiver for setting-change broadcasts and
 * creates the clock, cube and plane layers that the foreground_setting preferences enable (each
 * defaults to on), in that order. Later broadcasts reach refreshClock, refreshCube and
 * refreshPlane, which add or dispose a single layer and keep the plane's target link to the cube
 * in step. disposeAll tears down the layers and unregisters the receiver.
 */
package com.elrilia.nextlauncher.livepaper.superlivepaper.foreground;

import android.content.Context;
import android.content.IntentFilter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class ForegroundManager {
	/**
	 * Layers in draw order: index 0 renders first and so lies underneath, while touch dispatch
	 * walks from the end so the topmost layer is asked first. Null until the first addLayer and
	 * again after disposeAll.
	 */
	private List<ForegroundListener> listeners;
	private Context context;
	private boolean preview;
	private ClockLayer clockLayer;
	private NebulaCubeLayer cubeLayer;
	private FighterScene planeLayer;
	private SettingReceiver receiver;

	public ForegroundManager(Context context, boolean preview) {
		this.context = context;
		this.preview = preview;
		registerReceiver();
		createLayers();
	}

	private void registerReceiver() {
		receiver = new SettingReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elrilia.nextlauncher.liverpaper.superliverpaper.ACTION_FOREGROUND_SETTING_CHANGE");
		context.registerReceiver(receiver, filter);
	}

	private void createLayers() {
		boolean enable = false;
		PreferenceStore store = new PreferenceStore(context, "foreground_setting");
		enable = store.getBoolean("clock", true);
		if (enable) {
			clockLayer = new ClockLayer(context, preview);
			addLayer(clockLayer);
		}
		enable = store.getBoolean("cube", true);
		if (enable) {
			cubeLayer = new NebulaCubeLayer(context, preview);
			addLayer(cubeLayer);
		}
		enable = store.getBoolean("plane", true);
		if (enable) {
			planeLayer = new FighterScene(context, preview);
			// The plane gets the cube as a target only when the cube was created just above; with
			// the cube disabled the plane starts with none.
			if (cubeLayer != null) {
				planeLayer.addTarget(cubeLayer);
			}
			addLayer(planeLayer);
		}
	}

	public void removeLayer(ForegroundListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	public void addLayer(ForegroundListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<ForegroundListener>();
		}
		listeners.add(listener);
	}

	public void renderAll(float width, float height, float deltaTime) {
		if (listeners != null) {
			for (ForegroundListener listener : listeners) {
				// The depth buffer is cleared before each layer, so a later layer is never hidden
				// by depth left behind by an earlier one.
				Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
				listener.render(width, height, deltaTime);
			}
		}
	}

	public void resizeAll(int width, int height) {
		if (listeners != null && listeners.size() > 0) {
			for (ForegroundListener listener : listeners) {
				listener.resize(width, height);
			}
		}
	}

	public boolean touchDownAll(int x, int y, int pointer, int button) {
		if (listeners != null && listeners.size() > 0) {
			// The last-added layer is asked first; the first one returning true stops dispatch and
			// makes the whole call return true.
			for (int i = listeners.size() - 1; i >= 0; --i) {
				ForegroundListener listener = listeners.get(i);
				boolean capture = listener.touchDown(x, y, pointer, button);
				if (capture) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean touchDraggedAll(int x, int y, int pointer) {
		if (listeners != null && listeners.size() > 0) {
			for (int i = listeners.size() - 1; i >= 0; --i) {
				ForegroundListener listener = listeners.get(i);
				boolean capture = listener.touchDragged(x, y, pointer);
				if (capture) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean touchUpAll(int x, int y, int pointer, int button) {
		if (listeners != null && listeners.size() > 0) {
			for (int i = listeners.size() - 1; i >= 0; --i) {
				ForegroundListener listener = listeners.get(i);
				boolean capture = listener.touchUp(x, y, pointer, button);
				if (capture) {
					return true;
				}
			}
		}
		return false;
	}

	public void pauseAll() {
		if (listeners != null && listeners.size() > 0) {
			for (ForegroundListener listener : listeners) {
				listener.onPause();
			}
		}
	}

	public void resumeAll() {
		if (listeners != null && listeners.size() > 0) {
			for (ForegroundListener listener : listeners) {
				listener.onResume();
			}
		}
	}

	public void disposeAll() {
		if (listeners != null && listeners.size() > 0) {
			for (ForegroundListener listener : listeners) {
				if (listener != null) {
					listener.dispose();
				}
			}
			// With the list dropped, render and touch calls find null and do nothing, and a later
			// addLayer starts a fresh list.
			listeners = null;
		}
		// The null check makes a second disposeAll skip unregistering.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Reconciles the stored clock flag with the live layer: creates and appends it when enabled
	 * but missing, removes and disposes it when disabled but present, and otherwise changes
	 * nothing, so a repeated broadcast has no effect.
	 */
	final void refreshClock() {
		boolean enable = new PreferenceStore(context, "foreground_setting").getBoolean("clock", true);
		if (enable) {
			if (clockLayer == null) {
				clockLayer = new ClockLayer(context, preview);
				addLayer(clockLayer);
			}
		} else {
			if (clockLayer != null) {
				removeLayer(clockLayer);
				clockLayer.dispose();
				clockLayer = null;
			}
		}
	}

	/**
	 * Same reconciliation as refreshClock, plus the plane link: a new cube is registered with an
	 * existing plane, and a removed cube is unregistered from the plane before it is disposed.
	 */
	final void refreshCube() {
		boolean enable = new PreferenceStore(context, "foreground_setting").getBoolean("cube", true);
		if (enable) {
			if (cubeLayer == null) {
				cubeLayer = new NebulaCubeLayer(context, preview);
				addLayer(cubeLayer);
				if (planeLayer != null) {
					planeLayer.addTarget(cubeLayer);
				}
			}
		} else {
			if (cubeLayer != null) {
				removeLayer(cubeLayer);
				if (planeLayer != null) {
					planeLayer.removeTarget(cubeLayer);
				}
				cubeLayer.dispose();
				cubeLayer = null;
			}
		}
	}

	final void refreshPlane() {
		boolean enable = new PreferenceStore(context, "foreground_setting").getBoolean("plane", true);
		if (enable) {
			if (planeLayer == null) {
				planeLayer = new FighterScene(context, preview);
				// A recreated plane is appended last, so it draws above and receives touches
				// before the other layers.
				addLayer(planeLayer);
				if (cubeLayer != null) {
					planeLayer.addTarget(cubeLayer);
				}
			}
		} else {
			if (planeLayer != null) {
				removeLayer(planeLayer);
				planeLayer.dispose();
				planeLayer = null;
			}
		}
	}
}
