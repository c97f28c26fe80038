/*
 * Turns horizontal drags into a rotation of one attached Object3D about its Y axis, kept within
 * optional left and right limits held in radians. setObj must be called first, because
 * updateCamera does nothing without an object. clearObjRotate undoes the rotation and resets the
 * running angle, while removeObj only detaches.
 */
package com.belletra.f3d.camera;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.platform.PlatformInfo;
import com.threed.jpct.Object3D;

public class ViewModeRotateObj extends ViewMode {

	/** 累计的绕Y轴旋转的角度,这个角度一定不会超过限制 */
	private float mTotalRotateY;
	/** 操作的object */
	private Object3D mObj;
	/** 旋转的乘数因子，转换屏幕滑动与旋转角度 */
	private static final float MULIT_FACTOR = 0.01f;

	public ViewModeRotateObj(CameraController controller) {
		super(controller);
	}

	/**
	 * Unlike removeObj, this also clears the object's rotation and zeroes mTotalRotateY, so the
	 * next object starts from angle zero.
	 */
	public void clearObjRotate() {
		if (mObj != null) {
			mObj.clearRotation();
			this.mObj = null;
			this.mTotalRotateY = 0;
		}
	}

	public void removeObj() {
		this.mObj = null;
	}

	public void setObj(Object3D obj) {
		mObj = obj;
	}

	@Override
	public void setViewLimit(float left, float right, float up, float down) {
		// Limits arrive in degrees. Any negative value becomes NO_LIMIT; for example, -1 means
		// that side is unbounded, whereas 0 forbids turning that way.
		mLeftLimit = (float) Math.toRadians(left);
		mRightLimit = (float) Math.toRadians(right);
		mUpLimit = (float) Math.toRadians(up);
		mDownLimit = (float) Math.toRadians(down);

		mLeftLimit = mLeftLimit < 0 ? NO_LIMIT : mLeftLimit;
		mRightLimit = mRightLimit < 0 ? NO_LIMIT : mRightLimit;
		mUpLimit = mUpLimit < 0 ? NO_LIMIT : mUpLimit;
		mDownLimit = mDownLimit < 0 ? NO_LIMIT : mDownLimit;
	}

	@Override
	void updateCamera(long currentTime) {
		if (mMovedByX != 0 && mObj != null) {

			// Undo the angle applied so far so the object ends at exactly the new total instead of
			// stacking increments.
			mObj.rotateY(-mTotalRotateY);
			// A drag of 100 px with mFactor 1 on a density-2 screen adds 100*1*0.01/2 = 0.5 rad.
			// Positive X moves toward the left limit.
			mTotalRotateY += (mMovedByX * mFactor * MULIT_FACTOR)
					/ PlatformInfo.getSingleton().getScreenDensity();

			WLog.d("rotate obj: update camera 2:" + mTotalRotateY);

			// clamp mTotalRotateY so that the object does not turn left or
			// right beyond the allowed value.
			if (mLeftLimit != NO_LIMIT && mTotalRotateY > mLeftLimit) {
				mTotalRotateY = mLeftLimit;
			}
			if (mRightLimit != NO_LIMIT && mTotalRotateY < -mRightLimit) {
				mTotalRotateY = -mRightLimit;
			}
			WLog.d("rotate obj: update camera 3: " + mTotalRotateY);
			// rotate again
			mObj.rotateY(mTotalRotateY);
			// after rotaion, should clear records.
			clear();
		}

	}
}
