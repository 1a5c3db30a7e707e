/*
 * Stands in for libGDX's AndroidApplication when the GL view lives inside another app's layout.
 * createView must run first: it loads the natives and builds graphics, then input bound to the
 * graphics view, then audio, files, net and clipboard, and points the Gdx statics at them. Until
 * then, onPause, onResume and onDestroy have no graphics or input to use. libGDX's graphics reads
 * the runnables and lifecycle listeners kept here from the GL thread, under each list's own lock.
 */
package com.elrilia.nextlauncher.liverpaper.engine.backend.android;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.FrontAndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.android.DefaultAndroidInput;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * A libGDX application whose GL view another app embeds, such as a launcher: it has no Activity of
 * its own, so the embedding app calls onPause, onResume and onDestroy. The listener's create, render,
 * pause, resume and dispose run on the GL thread, as in libGDX's own applications.
 */
public class FrontGdxApplication implements AndroidApplicationBase {
	/**
	 * Used for assets, system services, preferences and starting activities; createView casts it
	 * to ContextWrapper.
	 */
	private final Context context;
	private FrontAndroidGraphics graphics;
	private AndroidInput input;
	private AndroidAudio audio;
	private Files files;
	private Net net;
	private Clipboard clipboard;
	private ApplicationListener listener;
	/**
	 * Filled by postRunnable under its own lock; libGDX's graphics moves them into
	 * executedRunnables on the GL thread and runs them there.
	 */
	private final Array<Runnable> runnables = new Array<Runnable>();
	private final Array<Runnable> executedRunnables = new Array<Runnable>();
	/**
	 * A SnapshotArray, so the GL thread can iterate the listeners while another thread adds or
	 * removes one.
	 */
	private final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<LifecycleListener>(
			LifecycleListener.class);
	/**
	 * The default LOG_INFO passes info and error messages and drops debug ones.
	 */
	private int logLevel = LOG_INFO;
	private ApplicationLogger applicationLogger = new AndroidApplicationLogger();

	public FrontGdxApplication(Context context) {
		this.context = context;
	}

	/**
	 * Builds libGDX's Android graphics for the listener and returns its GL SurfaceView.
	 */
	public View createView(ApplicationListener listener, AndroidApplicationConfiguration config, boolean focusableView) {
		// The native library must be loaded before any libGDX class that calls into it is used.
		GdxNativesLoader.load();
		this.listener = listener;
		graphics = new FrontAndroidGraphics(this, config,
				config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy, focusableView);
		// Input is built on the graphics view, so graphics has to exist first.
		input = createInput(this, context, graphics.getView(), config);
		audio = createAudio(context, config);
		// Throws ClassCastException unless the context is a ContextWrapper, as activities,
		// services and the application are.
		files = new DefaultAndroidFiles(context.getAssets(), (ContextWrapper) context, true);
		net = new AndroidNet(this, config);
		clipboard = new AndroidClipboard(context);
		// Called last, once every service it publishes exists.
		makeCurrent();
		return graphics.getView();
	}

	/**
	 * Publishes this application's services through the Gdx statics that libGDX code and listeners
	 * read; onResume calls it again so the statics point here after anything else in the process
	 * has replaced them.
	 */
	private void makeCurrent() {
		Gdx.app = this;
		Gdx.input = input;
		Gdx.audio = audio;
		Gdx.files = files;
		Gdx.graphics = graphics;
		Gdx.net = net;
	}

	/**
	 * Waits until the GL thread has taken the pause, then stops drawing.
	 */
	public void onPause() {
		// Must come before onPauseGLSurfaceView: the GL thread takes the pause while drawing a
		// frame, and a paused view draws none.
		graphics.pause();
		input.onPause();
		graphics.onPauseGLSurfaceView();
	}

	public void onResume() {
		// The statics are set first, so code run by the resume sees this application's services.
		makeCurrent();
		input.onResume();
		// The view's thread runs again before graphics.resume, so the flag it sets is taken on the
		// next frame drawn, where the listener's resume runs.
		graphics.onResumeGLSurfaceView();
		graphics.resume();
	}

	/**
	 * Waits until the GL thread has taken the request; the listener's dispose runs there.
	 */
	public void onDestroy() {
		// a paused view draws no frame that could take the request
		graphics.onResumeGLSurfaceView();
		// Clears libGDX's lists of managed meshes, textures, cubemaps, shaders and frame buffers
		// kept for this application.
		graphics.clearManagedCaches();
		graphics.destroy();
		audio.dispose();
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public Array<Runnable> getRunnables() {
		return runnables;
	}

	@Override
	public Array<Runnable> getExecutedRunnables() {
		return executedRunnables;
	}

	@Override
	public void runOnUiThread(Runnable runnable) {
		// Posts even when already on the main thread, so the runnable always runs later and never
		// inline.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	@Override
	public void startActivity(Intent intent) {
		// A context that is not an Activity can start an activity only in a new task; the flag is
		// added to the caller's intent itself.
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public AndroidInput getInput() {
		return input;
	}

	@Override
	public SnapshotArray<LifecycleListener> getLifecycleListeners() {
		return lifecycleListeners;
	}

	@Override
	public Window getApplicationWindow() {
		// Any caller asking for a window gets UnsupportedOperationException, as do callers of
		// useImmersiveMode and getHandler.
		throw new UnsupportedOperationException();
	}

	@Override
	public WindowManager getWindowManager() {
		// Taken from the context, not from a window.
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public void useImmersiveMode(boolean b) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Handler getHandler() {
		throw new UnsupportedOperationException();
	}

	@Override
	public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
		return new DefaultAndroidAudio(context, config);
	}

	@Override
	public AndroidInput createInput(com.badlogic.gdx.Application app, Context context, Object view,
			AndroidApplicationConfiguration config) {
		return new DefaultAndroidInput(app, context, view, config);
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return listener;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Audio getAudio() {
		return audio;
	}

	@Override
	public Files getFiles() {
		return files;
	}

	@Override
	public Net getNet() {
		return net;
	}

	@Override
	public void log(String tag, String message) {
		// Levels rise from LOG_NONE through LOG_ERROR and LOG_INFO to LOG_DEBUG: at LOG_ERROR, log
		// calls are dropped and error calls pass; at LOG_NONE nothing passes.
		if (logLevel >= LOG_INFO) applicationLogger.log(tag, message);
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_INFO) applicationLogger.log(tag, message, exception);
	}

	@Override
	public void error(String tag, String message) {
		if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message);
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message, exception);
	}

	@Override
	public void debug(String tag, String message) {
		if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message);
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message, exception);
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public int getLogLevel() {
		return logLevel;
	}

	@Override
	public void setApplicationLogger(ApplicationLogger applicationLogger) {
		// Replaces the destination of all six logging methods; the level check stays here.
		this.applicationLogger = applicationLogger;
	}

	@Override
	public ApplicationLogger getApplicationLogger() {
		return applicationLogger;
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	@Override
	public int getVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	@Override
	public long getJavaHeap() {
		// Bytes in use on the Java heap: the heap size minus its free part.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public long getNativeHeap() {
		return Debug.getNativeHeapAllocatedSize();
	}

	@Override
	public Preferences getPreferences(String name) {
		// A new wrapper on each call, over the private SharedPreferences file with that name.
		return new AndroidPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	@Override
	public Clipboard getClipboard() {
		return clipboard;
	}

	@Override
	public void postRunnable(Runnable runnable) {
		// The same lock the GL thread takes when it drains the list.
		synchronized (runnables) {
			runnables.add(runnable);
		}
	}

	/**
	 * Does nothing; the embedding app ends this application through onDestroy.
	 */
	@Override
	public void exit() {
	}

	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		synchronized (lifecycleListeners) {
			lifecycleListeners.add(listener);
		}
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
		// Removes by identity, so a listener that is equal but a different object stays.
		synchronized (lifecycleListeners) {
			lifecycleListeners.removeValue(listener, true);
		}
	}
}
