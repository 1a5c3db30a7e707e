// Stand-in for the animation library the app was built with (not served by any registry): a small working replacement.
package com.jiubang.gdx.animation;

/**
 * Base of all tweens. {@link #update} accumulates the elapsed milliseconds and writes the transform at that time. The
 * time-to-transform step ({@link #applyAt}) depends only on an absolute time, so an {@link AnimationSet} can evaluate a child
 * (even one shared by several sets) at the set's own time without advancing it.
 */
public abstract class Tween {
	private static final int REVERSE = 2;

	long duration;
	long repeatCount;
	int repeatMode = 1;
	private boolean fillAfter; // stored only: the final frame is always written by the finishing update
	private AnimationListener listener;

	/** Settings of the run begun by start(); later setters do not change it. */
	private long runCount;
	private int runMode;
	private double time;
	private long lastCycle;
	private boolean running, finished, announced;

	public void setDuration (long ms) {
		duration = ms;
	}

	/** -1 repeats forever, 0 plays once, n plays n extra times. Takes effect at the next start() (a set reads its children's live). */
	public void setRepeatCount (long count) {
		repeatCount = count;
	}

	/** 1 restarts each cycle, 2 runs every odd cycle backwards. Takes effect at the next start(). */
	public void setRepeatMode (int mode) {
		repeatMode = mode;
	}

	public void setFillAfter (boolean fillAfter) {
		this.fillAfter = fillAfter;
	}

	public void setAnimationListener (AnimationListener listener) {
		this.listener = listener;
	}

	/** Begins a run from time 0 with the current repeat count and mode. */
	public void start () {
		runCount = repeatCount;
		runMode = repeatMode;
		time = 0;
		lastCycle = 0;
		announced = false;
		running = true;
		finished = false;
	}

	/** Ends the run silently (no onAnimationEnd). */
	public void stop () {
		running = false;
		finished = true;
	}

	public boolean isFinished () {
		return finished;
	}

	/**
	 * Advances the run by elapsedMs and multiplies the transform at the new time into the buffer.
	 * @return true if a frame was written, false if not started, stopped or already finished
	 */
	public boolean update (float elapsedMs, TransformBuffer buffer) {
		if (!running || finished) return false;
		time += elapsedMs;
		boolean first = !announced;
		announced = true;
		boolean done = isDone(time, runCount);
		long cycle = cycleIndex(time, runCount);
		applyAt(time, runCount, runMode, buffer);
		if (done) {
			running = false;
			finished = true;
		}
		boolean repeated = !done && cycle > lastCycle;
		lastCycle = cycle;
		if (listener != null) {
			if (first) listener.onAnimationStart(this);
			if (repeated) listener.onAnimationRepeat(this);
			if (done) listener.onAnimationEnd(this);
		}
		return true;
	}

	/** Length of one cycle in ms (infinite for a set with a child that never ends). */
	protected double cycleLength () {
		return duration;
	}

	/** Multiplies the transform at absolute time t of a run with the given repeat count and mode into the buffer. */
	protected void applyAt (double t, long count, int mode, TransformBuffer buffer) {
		applyTransform(fractionAt(t, count, mode), buffer);
	}

	/** Maps absolute time t to a fraction in [0,1]; odd cycles run 1 to 0 in reverse mode; the end of the last cycle once done. */
	protected float fractionAt (double t, long count, int mode) {
		long cycle = cycleIndex(t, count);
		float f = isDone(t, count) ? 1f : (float)((t - cycle * cycleLength()) / cycleLength());
		return mode == REVERSE && (cycle & 1) == 1 ? 1f - f : f;
	}

	/** Multiplies the transform at the given fraction into the buffer (linear interpolation only). */
	protected abstract void applyTransform (float fraction, TransformBuffer buffer);

	private boolean isDone (double t, long count) {
		double len = cycleLength();
		return len <= 0 || count >= 0 && t >= len * (count + 1);
	}

	private long cycleIndex (double t, long count) {
		if (isDone(t, count)) return Math.max(count, 0);
		return (long)Math.floor(t / cycleLength());
	}

	static float lerp (float from, float to, float f) {
		return from + (to - from) * f;
	}
}
