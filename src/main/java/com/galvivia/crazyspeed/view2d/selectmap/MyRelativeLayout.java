/*
 * Detects horizontal swipes on this layout and reports them as a direction to the selectcar
 * OnViewChangeListener. Both onInterceptTouchEvent and onTouchEvent feed every event into one
 * VelocityTracker, which is obtained on first use. Both record the x of ACTION_DOWN in start and
 * the x of ACTION_UP in end, and then let handler decide. setCustomViewChangeListener must run
 * before any fast swipe reaches handler.
 */
package com.galvivia.crazyspeed.view2d.selectmap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.galvivia.crazyspeed.constant.Constant;
import com.belletra.gui.customview.RelativeLayout2;

public class MyRelativeLayout extends RelativeLayout2 {

	public MyRelativeLayout(Context context, AttributeSet set) {
		super(context, set);
		// Minimum swipe distance in pixels. At density 2 this is 2 * 30 / 1.5 = 40 px.
		space = Constant.screenDensity * 30 / 1.5f;
	}

	public MyRelativeLayout(Context context) {
		super(context);
		// The code-only constructor uses a wider threshold. At density 2 this is about 66.7 px.
		space = Constant.screenDensity * 50 / 1.5f;
	}

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private com.galvivia.crazyspeed.view2d.selectcar.OnViewChangeListener listener;
	private VelocityTracker velocityTracker;
	private float space;
	float start;
	float end;

	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		// Only ACTION_UP can make this true, so children keep getting the press and the moves
		// until a fast gesture ends.
		boolean b = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			end = event.getX();
			b = handler();
			break;
		default:
			break;
		}

		return b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		boolean b = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			end = event.getX();
			b = handler();
			break;
		default:
			break;
		}
		return b;
	}

	public void setCustomViewChangeListener(com.galvivia.crazyspeed.view2d.selectcar.OnViewChangeListener lis) {
		this.listener = lis;
	}

	/**
	 * Velocity is measured in pixels per second. If its size is 100 or less, this returns false
	 * and the gesture is not consumed. With start 300, end 200 and space 40, the distance 100 is
	 * more than 40, so RIGHT is reported. A fast but short move returns true with no callback.
	 */
	private boolean handler() {
		boolean b = true;
		VelocityTracker vt = velocityTracker;

		vt.computeCurrentVelocity(1000);

		float x = vt.getXVelocity();
		if (Math.abs(x) > 100) {
			if (start - end > space) {
				listener.OnViewChange(RIGHT);
			} else if (start - end < -space) {
				listener.OnViewChange(LEFT);
			}
		} else {
			b = false;
		}
		return b;
	}

}
