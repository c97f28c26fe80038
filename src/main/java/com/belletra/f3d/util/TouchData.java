/*
 * Turns Android touch events for a single gesture into a state and a set of points, using raw
 * screen coordinates. calcTouchData records the down, latest move and up points. On each move it
 * shifts the previous move point into mLastMovePoint, so getMoveDistanceX/Y give the change since
 * the last move event. A value of -1 in mLastMovePoint means no move has been seen yet, and clear
 * restores it. isMoveEnough compares the distance from the down point to the latest move point
 * with a threshold scaled by screen density.
 */
package com.belletra.f3d.util;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.platform.PlatformInfo;

public class TouchData {
	public enum TouchState {
		NONE,
		DOWN,
		UP,
		MOVE,
		MULIT_TOUCH
	}
	
	private TouchState mTouchState = TouchState.NONE; // 触屏操作状态
	private PointF mTouchDownPoint	= new PointF();	// 触点下点坐标
	private PointF mMovePoint 	= new PointF();				// 移动点坐标，为最新点
	
	private PointF mLastMovePoint = new PointF(-1, -1);
	
	private PointF mTouchUpPoint 	= new PointF();	// 触点移开坐标
	
	public TouchState getState() {
		return mTouchState;
	}
	
	
	public void calcTouchData(MotionEvent event) {
		// Raw coordinates are relative to the screen, not to the view that got the event.
		float x = event.getRawX();
		float y = event.getRawY();
		
		switch(event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchDownPoint.x = x;
			mTouchDownPoint.y = y;
			mTouchState = TouchState.DOWN;
			WLog.d("TouchData: touch down, " + mTouchDownPoint.x + ", " + mTouchDownPoint.y);
			break;
		case MotionEvent.ACTION_UP:
			mTouchState = TouchState.UP;
			mTouchUpPoint.x = x;
			mTouchUpPoint.y = y;
			WLog.d("TouchData: touch up, " + mTouchUpPoint.x + ", " + mTouchUpPoint.y);
			break;
		case MotionEvent.ACTION_MOVE:
			mTouchState = TouchState.MOVE;
			// On the first move after clear, the last point equals the current one, so the first
			// delta is 0. Without clear between gestures, the first move would measure from the
			// previous gesture's last point.
			if (mLastMovePoint.x == -1) {
				mLastMovePoint.x = x;
				mLastMovePoint.y = y;				
			}
			else {
				mLastMovePoint.x = mMovePoint.x;
				mLastMovePoint.y = mMovePoint.y;
			}
			
			mMovePoint.x = x;
			mMovePoint.y = y;
			break;
		// Actions not listed here, such as a pointer lifting or a cancel, leave the state and
		// points unchanged.
		case MotionEvent.ACTION_POINTER_DOWN:
			WLog.d("TouchData: muilt touch");
			mTouchState = TouchState.MULIT_TOUCH;
			break;
		}
	}
	
	public void clear() {
		mLastMovePoint.x = -1;
		mLastMovePoint.y = -1;
		mMovePoint.x = 0;
		mMovePoint.y = 0;
		mTouchDownPoint.x = 0;
		mTouchDownPoint.y = 0;
		mTouchState = TouchState.NONE;
		mTouchUpPoint.x = 0;
		mTouchUpPoint.y = 0;
	}
	
	public boolean isNoTouch() {
		return mTouchState == TouchState.NONE;
	}
	
	/**
	 * @return x of the touch down point
	 */
	public float getDownX() {
		return mTouchDownPoint.x;
	}

	/**
	 * @return y of the touch down point
	 */
	public float getDownY() {
		return mTouchDownPoint.y;
	}

	
	public float getLastMoveX() {
		return mLastMovePoint.x;
	}
	
	public float getLastMoveY() {
		return mLastMovePoint.y;
	}
	
	/**
	 * 返回相对于上一个点移动的距离，当然是x方向的分量。
	 * @return move distance x on x axis
	 */
	public float getMoveDistanceX() {
		return mMovePoint.x - mLastMovePoint.x;
	}
	
	/**
	 * 返回相对于上一个点移动的距离，当然是y方向的分量。
	 * @return move distance y on y axis
	 */
	public float getMoveDistanceY() {
		return mMovePoint.y - mLastMovePoint.y;
	}
	
	/**
	 * @return x on touching move
	 */
	public float getMoveX() {
		return mMovePoint.x;
	}

	/**
	 * @return y on touching move
	 */
	public float getMoveY() {
		return mMovePoint.y;
	}

	/**
	 * @return x of the touch up point
	 */
	public float getUpX() {
		return mTouchUpPoint.x;
	}

	/**
	 * @return y of the touch up point
	 */
	public float getUpY() {
		return mTouchUpPoint.y;
	}

	/**
	 * @return whether the move point is far enough from the touch down point
	 */
	public boolean isMoveEnough() {
		boolean ret;
		if (mTouchState != TouchState.MOVE) {
			ret =  false;
		}
		else {
			// Example: with density 2 the threshold is 12; a down point of (100, 100) and a move
			// to (108, 109) give sqrt(64 + 81) ≈ 12.04, which returns true.
			float distance = (mTouchDownPoint.x - mMovePoint.x) * (mTouchDownPoint.x - mMovePoint.x)
							+ (mTouchDownPoint.y - mMovePoint.y) * (mTouchDownPoint.y - mMovePoint.y);
			distance = (float) Math.sqrt(distance);
			if (distance > getEnoughDistance()) {
				ret = true;
			}
			else {
				ret = false;
			}
		}
		
		return ret;
	}
	
	public boolean isTouchDown() {
		return mTouchState == TouchState.DOWN;
	}
	
	public boolean isTouchMove() {
		return mTouchState == TouchState.MOVE;
	}
	
	public boolean isTouchMulit() {
		return mTouchState == TouchState.MULIT_TOUCH;
	}
	
	public boolean isTouchUp() {
		return mTouchState == TouchState.UP;
	}
	
	private float getEnoughDistance() {
		// Six density-independent units in pixels; the comparison above is strict, so exactly this
		// distance is not enough.
		return 6 * PlatformInfo.getSingleton().getScreenDensity();
	}
}
