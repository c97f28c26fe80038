/*
 * Static touch helpers: double-tap detection from a shared last-down timestamp, and picking an
 * Object3D by casting a ray from the camera through a screen point. Also includes
 * point-in-rectangle and distance math.
 */
package com.belletra.f3d.util;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Interact2D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import junit.framework.Assert;

public class TouchHelper {
	
	// 上一次按下的时间，与本次按下的间隔足够短就判定为双击
	private static long mTpDownTime = 0;
	
	public static boolean isDoubleClick(MotionEvent event) {
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        // The timestamp updates on every down event, including multi-pointer ones. The first
	        // down measures from zero and never counts, while a third quick tap also counts as a
	        // double.
	        long interTime = System.currentTimeMillis();
	        interTime -= mTpDownTime;
	        mTpDownTime = System.currentTimeMillis();

	        if(interTime <= ViewConfiguration.getDoubleTapTimeout() && event.getPointerCount() == 1) {
	            Log.d("ani", "double click: " + interTime);
	            return true;
	        }
	    }
	    return false;
	}
	
	public static boolean isMulitPointTouch(MotionEvent event) {
		return event.getPointerCount() > 1;
	}
	
	
	
    public static boolean isObjectSelected(Object3D obj, int x, int y, World world, FrameBuffer frameBuffer) {
    	Assert.assertNotNull(obj);
    	Assert.assertNotNull(world);
    	Assert.assertNotNull(frameBuffer);
    	
    	// Turns the screen point into a world-space direction from the camera, then finds the
    	// nearest object along that ray within 10000 units. Index 1 of the result holds that
    	// object, compared by identity.
    	SimpleVector dir = Interact2D.reproject2D3DWS(world.getCamera(), frameBuffer, x, y).normalize();
    	Object[] res = world.calcMinDistanceAndObject3D(world.getCamera().getPosition(), dir, 10000f);
        return (res[1] == obj);
    }
    
    public static boolean isObjectSelected(Object3D obj, MotionEvent event, World world, FrameBuffer frameBuffer) {
    	// Only down events are tested, using the event's coordinates truncated to ints.
    	return event.getAction() == MotionEvent.ACTION_DOWN
				&& isObjectSelected(obj, (int)event.getX(), (int)event.getY(), world, frameBuffer);
	}
    
    
    /**
     * 判断一个点是否在一个RECT中
     * @param x
     * @param y
     * @param rect
     * @return
     */
    public static boolean isInRect(float x, float y, Rect rect) {
    	// Strict comparisons exclude points lying on the edges.
    	return x > rect.left && y > rect.top && x < rect.right && y < rect.bottom;
    }
    
    /**
     * 计算两个点之间的距离
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    public static float calcDistance(float x1, float y1, float x2, float y2) {
    	// Euclidean distance: (0,0) to (3,4) gives 5.
    	return (float)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)); 
    }
}
