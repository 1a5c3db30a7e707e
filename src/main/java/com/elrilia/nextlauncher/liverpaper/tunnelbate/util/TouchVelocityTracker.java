/*
 * Estimates touch velocity from a ring of the last 10 positions and timestamps. addEvent stores a
 * MotionEvent's historical samples and then its current one, which leaves index on the newest
 * entry. computeVelocity averages velocities measured from the oldest sample within 200 ms of the
 * newest, then clamps them. Only the x velocity has a getter.
 */
package com.elrilia.nextlauncher.liverpaper.tunnelbate.util;

import android.view.MotionEvent;

public class TouchVelocityTracker {
	
	/**
     * Number of touch position deltas to record
     */
    private static final int NUM_PAST = 10;
    
    /**
     * Maximum age in ms of the samples used for the velocity
     */
    private static final int MAX_AGE = 200;
	
	int index;
    final float[] historyX = new float[NUM_PAST];
    final float[] historyY = new float[NUM_PAST];
    final long[] historyTime = new long[NUM_PAST];
    float velocityX, velocityY;
	
	public void addEvent(MotionEvent ev) {
		int movements = ev.getHistorySize();
		// Moves past the previous newest sample before writing, so that sample is kept.
		index++;
        if (index >= NUM_PAST) {
            index = 0;
        }
        for (int i=0; i<movements; i++) {
            // Add past historical events first
            historyX[index] = ev.getHistoricalX(i);
            historyY[index] = ev.getHistoricalY(i);
            historyTime[index] = ev.getHistoricalEventTime(i);
            index++;
            if (index >= NUM_PAST) {
                index = 0;
            }
        }
        // Finally, add current event values
        historyX[index] = ev.getX();
        historyY[index] = ev.getY();
        historyTime[index] = ev.getEventTime();
	}
	
	public void computeVelocity(int units, float maxVelocity) {
		float[] pastX = historyX;
        float[] pastY = historyY;
        long[] time = historyTime;
        
        final int N = index;
        
        int oldestTouch = N;
        if (time[N] != Long.MIN_VALUE) {
            float oldestAcceptableTime = (float)(time[N] - MAX_AGE);
            int acceptableIndex = ((N-1)+NUM_PAST)%NUM_PAST;
            // Walks backward while samples fall within MAX_AGE and stops after one full circle. If
            // the newest sample is at 1000 ms and the ones before it are at 990, 950 and 700, the
            // walk stops at 700, so oldestTouch is the 950 sample.
            while (time[acceptableIndex] >= oldestAcceptableTime && acceptableIndex != N) {
                oldestTouch--;
                if (oldestTouch < 0) oldestTouch = NUM_PAST - 1;
                acceptableIndex = ((acceptableIndex-1)+NUM_PAST)%NUM_PAST;
            }
        }
        //This starts at the oldest point, and performs a simple integration
        //to determine the final velocity.
        float oldestX = pastX[oldestTouch];
        float oldestY = pastY[oldestTouch];
        long oldestTime = time[oldestTouch];
        float accumX = 0.0f;
        float accumY = 0.0f;
        // Counts the samples from oldest to newest inclusive. Any count above 3 loses one, so with
        // 5 samples the loop reads only the three after the oldest and leaves out the newest.
        int sampleCount = ((N-oldestTouch)+NUM_PAST)%NUM_PAST+1;   
        if (sampleCount > 3) sampleCount--;
        for (int i=1; i<sampleCount; i++) {
            final int index = (oldestTouch+i)%NUM_PAST;
            final int timeDiff = (int) (time[index]-oldestTime);
            // Samples with the same timestamp as the oldest are skipped to avoid dividing by zero.
            if (timeDiff == 0) continue;
            float dist = pastX[index] - oldestX;
            // Distance per millisecond times units; units 1000 gives pixels per second.
            float vel = (dist/timeDiff)*units;
            // Each new velocity is averaged with the running value, so later samples weigh more:
            // 2, 4, 6 gives 2, 3, then 4.5. A running value of exactly 0 counts as unset.
            if (accumX == 0) accumX = vel;
            else accumX = (accumX+vel)*.5f;
            
            dist = pastY[index] - oldestY;
            vel = (dist/timeDiff)*units;
            if (accumY == 0) accumY = vel;
            else accumY = (accumY+vel)*.5f;
        }
        // Clamps to [-maxVelocity, maxVelocity], keeping the sign.
        velocityX = accumX < 0.0f
                ? Math.max(accumX, -maxVelocity) : Math.min(accumX, maxVelocity);
        velocityY = accumY < 0.0f
                ? Math.max(accumY, -maxVelocity) : Math.min(accumY, maxVelocity);
	}
	
	public float getVelocityX() {
		return velocityX;
	}

}
