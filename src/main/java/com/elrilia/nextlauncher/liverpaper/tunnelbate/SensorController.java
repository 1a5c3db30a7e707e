/*
 * Passes Android input to a list of foreground listeners for a wallpaper render loop. The
 * constructor creates the renderer as the first listener, reads the display rotation once,
 * registers a broadcast receiver that is handed this controller, and starts accelerometer updates
 * when the "sensor" setting is true. Frame, resize and dispose calls go to the listeners in the
 * order they were added. Touch calls go in reverse order and stop at the first listener that
 * returns true. Accelerometer x readings are smoothed and sent to the renderer as a tilt, and
 * onPause/onResume remove and re-add the sensor listeners under the sensorsRegistered flag.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.elrilia.nextlauncher.livepaper.superlivepaper.foreground.ForegroundListener;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.launcher.WallpaperBroadcastReceiver;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.launcher.WallpaperEventListener;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl.TunnelWallpaperRenderer;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.opengl.Vector32;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.setting.AppSettings;
import com.elrilia.nextlauncher.liverpaper.tunnelbate.util.MathHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画控制器
 *
 */
public class SensorController implements SensorEventListener, WallpaperEventListener {
	private Context context;
	private BroadcastReceiver receiver;

	private boolean enabled;
	private TunnelWallpaperRenderer renderer;


	/**
	 * Kept in add order and created lazily by addListener; index 0 is the renderer from
	 * createRenderer.
	 */
	private List<ForegroundListener> listeners;
	/**
	 * A Surface.ROTATION_* value read once in the constructor; onSensorChanged uses it to pick the
	 * accelerometer axis.
	 */
	private int orientation;
	/**
	 * Starts true and is set by onSizeChanged; it goes to the renderer with every tilt value.
	 */
	private boolean portrait;

	public SensorController(Context context, boolean enabled) {
		this.portrait = true;
		this.context = context;

		this.enabled = enabled;
		// The renderer must be the first listener added, because applySensorValue casts
		// listeners.get(0) to TunnelWallpaperRenderer.
		createRenderer();

		final WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		this.orientation = wm.getDefaultDisplay().getOrientation();

		// The receiver gets this controller as its WallpaperEventListener, and onDispose
		// unregisters it.
		receiver = new WallpaperBroadcastReceiver(this);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.elrilia.nextlauncher.livewallpaper.event");
		this.context.registerReceiver(receiver, intentfilter);

		startSensors();
	}

	private void createRenderer() {
		renderer = new TunnelWallpaperRenderer(context, enabled);
		addListener(renderer);
	}

	public boolean isRendering() {
		return renderer.isReady();
	}

	public void addListener(ForegroundListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<ForegroundListener>();
		}
		listeners.add(listener);
	}

	public void onSizeChanged(int width, int height) {
		if (listeners != null && listeners.size() > 0) {
			for (ForegroundListener listener : listeners) {
				listener.resize(width, height);
			}
		}
		// A square surface (width == height) counts as landscape.
		if (width < height)
			portrait = true;
		else
			portrait = false;
	}

	public void onDrawFrame(float width, float height, float deltaTime) {
		if (listeners != null) {
			for (ForegroundListener listener : listeners) {
				// The depth buffer is cleared before each listener draws, so each listener's
				// geometry is depth-tested only against its own while the colour drawn by earlier
				// listeners stays.
				Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
				listener.render(width, height, deltaTime);
			}
		}
	}

	public void onDispose() {
		context.unregisterReceiver(receiver);
		if (listeners != null && listeners.size() > 0) {
			for (ForegroundListener listener : listeners) {
				if(listener != null) {
					listener.dispose();
				}
			}
		}
	}

	public boolean onTouchDown(int x, int y, int pointer, int button) {
		if (listeners != null && listeners.size() > 0) {
			// Walks from the last-added listener, which onDrawFrame draws last and so on top, back
			// to the renderer at index 0.
			for (int i = listeners.size() - 1; i >= 0; --i) {
				if (listeners.get(i).touchDown(x, y, pointer, button)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean onTouchDragged(int x, int y, int pointer) {
		if (listeners != null && listeners.size() > 0) {
			for (int i = listeners.size() - 1; i >= 0; --i) {
				if (listeners.get(i).touchDragged(x, y, pointer)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean onTouchUp(int x, int y, int pointer, int button) {
		if (listeners != null && listeners.size() > 0) {
			for (int i = listeners.size() - 1; i >= 0; --i) {
				if (listeners.get(i).touchUp(x, y, pointer, button)) {
					return true;
				}
			}
		}
		return false;
	}

	//--------------------------- 传感器 ---------------------------

	private void startSensors() {
		registerSensors();
	}

	private SensorManager sensorManager;
	private boolean sensorsRegistered = false;

	private void registerSensors() {
		// Nothing is registered when the setting is false, and sensorsRegistered stays false, so a
		// later onResume tries again.
		if ((Boolean) AppSettings.getInstance().get("sensor")) {
			if (sensorManager == null) {
				sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			}
			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			for (Sensor sensor : sensors) {
				// Every accelerometer the manager lists gets this listener at game rate.
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
			sensorsRegistered = true;
		}
	}

	private void unregisterSensors() {
		if (sensorManager != null) {
			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			for (Sensor sensor : sensors) {
				sensorManager.unregisterListener(this, sensor);
			}
		}
		// The flag is cleared even when sensorManager was never created.
		sensorsRegistered = false;
	}

	//--------------------------- 传感器 ---------------------------

	//--------------------------- user input events ---------------------------
	private Vector32 sensorData = new Vector32();

	@Override
	public void onSensorChanged(SensorEvent event) {
		// ROTATION_0 and ROTATION_180 read values[0], and 90 and 270 read values[1], so x follows
		// the screen's horizontal axis. Opposite rotations negate it, so a tilt turns the same way
		// on an upside-down screen. Only x is ever written.
		if (orientation == Surface.ROTATION_0) {
			sensorData.x = event.values[0];
			updateFromSensor(sensorData);
		} else if (orientation == Surface.ROTATION_90) {
			sensorData.x = event.values[1];
			updateFromSensor(sensorData);
		} else if (orientation == Surface.ROTATION_180) {
			sensorData.x = -event.values[0];
			updateFromSensor(sensorData);
		} else if (orientation == Surface.ROTATION_270) {
			sensorData.x = -event.values[1];
			updateFromSensor(sensorData);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}


	@Override
	public void onDrag(float value, float alpha) {
	}

	@Override
	public void onTouchEnd() {
	}

	@Override
	public void onFling(float value, float alpha) {
	}

	@Override
	public void onSwipe(float value, float alpha) {
	}

	@Override
	public void explode(float x, float y) {
		renderer.explode(x, y);
	}

	//--------------------------- user input events ---------------------------

	//--------------------------- sensor calculation ---------------------------

	/** The last applied sensor values */
	private float lastSensor;

	private float currentSensor;

	private float smoothedSensor;

	/**
	 * Starts at -1 until the broadcast path calls setState.
	 */
	private int state = -1;

	@Override
	public void setState(int state) {
		this.state = state;
	}

	// sensor input is ignored in these launcher states
	private boolean isSpecialState() {
		return state == 101 || state == 103;
	}

	/**
	 * The "sensor" setting is read again on every event, so turning it off stops tilt updates
	 * while the listener stays registered. An exception while reading it leaves autoMovement
	 * false. Events are dropped while state is 101 or 103.
	 */
	private void updateFromSensor(Vector32 sensorData) {
		if (!isSpecialState()) {
			boolean autoMovement = false;
			try {
				autoMovement = (Boolean) AppSettings.getInstance().get("sensor");
			}catch (Exception e){
				e.printStackTrace();
			}

			if (autoMovement) {
				currentSensor = sensorData.x;
				float threshold = MathHelper.getSensorThreshold();
				if (Math.abs(currentSensor - lastSensor) > threshold) {
				}
				lastSensor = currentSensor;

				applySensorValue(sensorData);
			}
		}
	}

	/**
	 * Exponential smoothing toward the new reading. With sensor_speed "3", getSensorSpeed gives
	 * 0.5, so smoothed = 0.5*x + 0.5*previous; readings 4 and 4 from 0 give 2, then 3.
	 */
	private void applySensorValue(Vector32 sensorData) {
		float alpha = sensorData.x;
		float sensorSpeed = MathHelper.getSensorSpeed();
		smoothedSensor = (float) (alpha * sensorSpeed + smoothedSensor * (1.0 - sensorSpeed));
		((TunnelWallpaperRenderer)listeners.get(0)).setTilt(smoothedSensor,portrait);
	}

	//--------------------------- sensor calculation ---------------------------

	@Override
	public void onResume() {
		// The guard keeps the same listener from being registered twice.
		if(!sensorsRegistered) {
			registerSensors();
		}
	}

	@Override
	public void onPause() {
		if(sensorsRegistered) {
			unregisterSensors();
		}
	}
}
