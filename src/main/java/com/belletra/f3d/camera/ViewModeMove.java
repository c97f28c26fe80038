/*
 * Pans the camera sideways by horizontal drag, keeping the total pan within the left and right
 * limits; vertical drag is ignored.
 */
package com.belletra.f3d.camera;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.platform.PlatformInfo;
import com.threed.jpct.Camera;

public class ViewModeMove extends ViewMode {

	private final static float MULIT_FACTOR = 4.0f;
	private float mTotalMove;

	public ViewModeMove(CameraController cameraController) {
		super(cameraController);
	}

	public void clearMove() {
		clear();
		mTotalMove = 0;
		mStart = false;
	}

	@Override
	void updateCamera(long delta) {
		if (mMovedByX != 0) {
			// Undoes the previous pan, updates and clamps the total, then reapplies it. With
			// factor 1 and density 2, a drag of 10 adds 10 * 1 * 4 / 2 = 20; clear then drops the
			// consumed drag.
			mCamera.moveCamera(Camera.CAMERA_MOVELEFT, mTotalMove);
			mTotalMove += mMovedByX * mFactor * MULIT_FACTOR / PlatformInfo.getSingleton().getScreenDensity();
			WLog.d("ViewModelMove: move 1: " + mTotalMove);
			if (mRightLimit != NO_LIMIT && mTotalMove < -mRightLimit) {
				mTotalMove = -mRightLimit;
			} else if (mLeftLimit != NO_LIMIT && mTotalMove > mLeftLimit) {
				mTotalMove = mLeftLimit;
			}
			WLog.d("ViewModelMove: move 2: " + mTotalMove);

			mCamera.moveCamera(Camera.CAMERA_MOVERIGHT, mTotalMove);
			clear();
		}
	}

}
