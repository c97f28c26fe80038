/*
 * Measures frame rate from per-frame durations and draws it as three text lines. calacFps must be
 * called once per frame with the elapsed milliseconds. Each time the accumulated time reaches one
 * second, it publishes that window's frame count, minimum and maximum. drawFps renders them
 * through the TextDrawer singleton, so createSingleton must have run first.
 */
package com.belletra.f3d.util;

import com.belletra.f3d.config.Config3D;
import com.threed.jpct.FrameBuffer;

public class FpsShown {
	private StringBuffer mFpsStr = new StringBuffer(16);
	private StringBuffer mMinFpsStr = new StringBuffer(16);
	private StringBuffer mMaxFpsStr = new StringBuffer(16);
	
	private long mTime;
	private int mFrames;
	private int mFps;
	
	private int minFps;
	private int shownMinFps;
	private int maxFps;
	private int shownMaxFps;
	
	public FpsShown() {
		mFpsStr.append("FPS: ");
		mMinFpsStr.append("FPS_MIN: ");
		mMaxFpsStr.append("FPS_MAX: ");
	}
	
	public void drawFps(FrameBuffer fb) {
		// Index 5 is just past the "FPS: " prefix, so only the previous number is removed before
		// the new one is appended.
		mFpsStr.delete(5, 15);
		mFpsStr.append(mFps);
		TextDrawer.getSingleton().draw(mFpsStr, fb.getWidth() / 2, fb.getHeight() - 5, 255, Config3D.fpsColor);
		
		mMinFpsStr.delete(9, 15);
		mMinFpsStr.append(shownMinFps);
		TextDrawer.getSingleton().draw(mMinFpsStr, fb.getWidth() / 2, fb.getHeight() - 20, 255, Config3D.fpsColor);
		
		mMaxFpsStr.delete(9, 15);
		mMaxFpsStr.append(shownMaxFps);
		TextDrawer.getSingleton().draw(mMaxFpsStr, fb.getWidth() / 2, fb.getHeight() - 40, 255, Config3D.fpsColor);
	}
	
	public void calacFps(long frameTime) {
		mTime += frameTime;
		if (frameTime != 0) {
			// Instantaneous rate with integer division: a 16 ms frame gives 62. A zero frame time
			// skips this step.
			int fps = (int)(1000 / frameTime);
			if (minFps == 0) {
				minFps = fps;
			}
			else {
				minFps = fps < minFps ? fps : minFps;
			}
			
			if (fps > maxFps) {
				maxFps = fps;
			}
		}
		if (mTime >= 1000) {
			mTime = 0;
			
			mFps = mFrames;
			mFrames = 0;
			
			shownMinFps = minFps;
			shownMaxFps = maxFps;
			minFps = 0;
			maxFps = 0;
		}
		mFrames++;
	}
	
	public int getFps() {
		return mFps;
	}
}
