/*
 * Lazily created singleton that draws text with a GLFont onto the frame buffer given at creation.
 * createSingleton must run before getSingleton, which throws otherwise. destroy clears the
 * instance, so the next createSingleton builds a fresh one with a new buffer.
 */
package com.belletra.f3d.util;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.platform.PlatformInfo;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;

import glfont.GLFont;

public class TextDrawer {
	private static TextDrawer mInstance;
	private GLFont mGlFont;
	private FrameBuffer mFrameBuffer;

	private TextDrawer(FrameBuffer fb) {
		Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create((String)null, Typeface.BOLD));
        // Scales with screen density: density 1.5 gives 16, and density 3 gives 32.
        float size = 16 * PlatformInfo.getSingleton().getScreenDensity() / 1.5f;  // 根据手机分辨率更改字体大小
        ZLog.d("gold", "text size: " + size);
        paint.setTextSize(size);
        mFrameBuffer = fb;
        
        mGlFont = new GLFont(paint);
	}
	
	/**
	 * Replaces the font with one at the raw given size, without the density scaling the
	 * constructor applies.
	 */
	public void setTextSize(int size) {
		Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create((String)null, Typeface.BOLD));
        paint.setTextSize(size);
        mGlFont = new GLFont(paint);
	}
	
	public static void createSingleton(FrameBuffer fb) {
		// While an instance exists, later calls are ignored, even with a different frame buffer.
		if (mInstance == null) {
			mInstance = new TextDrawer(fb);
		}
	}

	public static void destroy() {
		mInstance = null;
	}
	
	public static TextDrawer getSingleton() {
		if (mInstance == null) {
			throw new RuntimeException("Should call TextDrawer.createSingleton() first!");
		}
		return mInstance;
	}
	
	public void draw(CharSequence what, int x, int y, int trans, RGBColor color) {
		Debug.assertNotNull(mFrameBuffer);
		Debug.assertNotNull(mGlFont);
		mGlFont.blitString(mFrameBuffer, what, x, y, trans, color);
	}
	

	public Point getStringBounds(String str) {
		return mGlFont.getStringBounds(str);
	}
	
	
}
