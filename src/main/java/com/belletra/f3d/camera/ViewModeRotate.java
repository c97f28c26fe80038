/*
 * Orbits the camera about the Y axis around the controller's original look-at point, driven by
 * horizontal drag. It keeps one running angle, mTotalRotateY. Each update with drag input undoes
 * that angle, adds the scaled drag, clamps the result to the left and right limits, and rotates
 * again. This way the camera always sits at the start position turned by the clamped total.
 */
package com.belletra.f3d.camera;

import com.belletra.f3d.platform.PlatformInfo;
import com.threed.jpct.SimpleVector;

public class ViewModeRotate extends ViewMode {

	/** 累计的绕Y轴旋转的角度,这个角度一定不会超过限制 */
	private float mTotalRotateY;
	/** 旋转的乘数因子，转换屏幕滑动与旋转角度 */
	private static final float MULIT_FACTOR = 0.01f;

	public ViewModeRotate(CameraController controller) {
		super(controller);
	}

	/**
	 * Zeroes the stored angle without moving the camera back, so the next update's undo step
	 * rotates by nothing.
	 */
	public void clearRotate() {
		clear();
		this.mTotalRotateY = 0;
		this.mStart = false;
	}

	@Override
	public void setViewLimit(float left, float right, float up, float down) {
		// Limits arrive in degrees and are stored in radians, so 30 becomes about 0.5236. A
		// negative input means no limit in that direction.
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

		if (mMovedByX != 0) {
			// 先撤销之前累计的旋转
			SimpleVector center = this.getCameraController().getOriginLookAt();
			rotateCameraY(-mTotalRotateY, center);

			// Drag is scaled by density so that equal physical swipes give equal angles. For
			// example, 100 px × factor 1 × 0.01 / density 2 gives 0.5 rad. A positive total turns
			// toward the left limit.
			mTotalRotateY += (mMovedByX * mFactor * MULIT_FACTOR) / PlatformInfo.getSingleton().getScreenDensity();

			// clamp mTotalRotateY so that the camera does not turn left or
			// right beyond the allowed value.
			if (mLeftLimit != NO_LIMIT && mTotalRotateY > mLeftLimit) {
				mTotalRotateY = mLeftLimit;
			}
			if (mRightLimit != NO_LIMIT && mTotalRotateY < -mRightLimit) {
				mTotalRotateY = -mRightLimit;
			}
			// rotate again
			rotateCameraY(mTotalRotateY, center);
			// after rotaion, should clear records.
			clear();
		}

	}

	/**
	 * Moves the camera into lookAt-relative space, rotates it there, moves it back, and re-aims it
	 * at lookAt. A zero angle leaves the camera untouched.
	 */
	private void rotateCameraY(float RotateY, SimpleVector lookAt) {
		if (RotateY != 0) {
			SimpleVector cameraPos = this.mCamera.getPosition();
			cameraPos.sub(lookAt);
			cameraPos.rotateY(RotateY);
			cameraPos.add(lookAt);
			// move the camera to the rotated position and look at the center
			this.mCamera.setPosition(cameraPos);
			this.mCamera.lookAt(lookAt);
			CameraController.convertToGL(this.mCamera);
		}
	}
}
