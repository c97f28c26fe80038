/*
 * Owns a jPCT camera and routes touch input and per-frame updates to the one view mode chosen by
 * setViewMode, while handling pinch zoom along the view axis itself. onTouchEvent records the
 * finger distance when a multi-touch begins and the change since the last event, and updateCamera
 * turns that change into camera movement before letting the active mode update. The four mode
 * objects are built once in the constructor and read this controller's camera then. clear puts the
 * camera back at its origin pose and resets every mode's state and the zoom settings.
 */
package com.belletra.f3d.camera;

import android.util.Log;
import android.view.MotionEvent;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.platform.PlatformInfo;
import com.belletra.f3d.util.TouchData;
import com.belletra.f3d.util.TouchHelper;
import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;

import junit.framework.Assert;

@SuppressWarnings("deprecation")
public class CameraController {

	public static final int NO_ROTATE_LIMIT = -1;

	public ViewModeMove moveMode;
	public ViewModeRotate rotateMode;
	public ViewModeRotateObj rotateObjMode;
	public ViewModeFollow followMode;

	private Camera mCamera;
	// 持久的指向当前的ViewModel
	private ViewMode mCurrentViewModel;

	private float mOldMulitTouchDistance = 0.0f;
	private float mZoomStep;
	// 放大时zoomStep > 0，缩小时zoomStep < 0
	private float mTotalZoomStep = 0.0f;

	// 初始状态，初始方向。
	private final SimpleVector mOriginPosition;
	private final SimpleVector mOriginLookAt;

	private float mZoomFactor = 1.0f;
	private ViewModeType mCurrentViewModelType;

	private boolean mEnableZoom;
	private boolean mEnable = true;
	private float mZoomInLimit;
	private float mZoomOutLimit;

	public CameraController(Camera camera, final SimpleVector originPosition, final SimpleVector originLookAt) {
		Assert.assertNotNull(camera);
		Assert.assertNotNull(originPosition);
		Assert.assertNotNull(originLookAt);

		mCamera = camera;

		mOriginPosition = originPosition;
		mOriginLookAt = originLookAt;

		mCamera.setFOV(1.025f);

		// resetCamera runs before the modes are built, so each mode is constructed against a
		// camera already at the origin pose.
		resetCamera();

		moveMode = new ViewModeMove(this);
		rotateMode = new ViewModeRotate(this);
		rotateObjMode = new ViewModeRotateObj(this);
		followMode = new ViewModeFollow(this);

	}

	/**
	 * Only this reference changes; the mode objects keep the camera they read when they were
	 * constructed.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
	}

	public static void convertToGL(Camera camera) {
		camera.rotateCameraZ((float) Math.PI);
	}

	public void clear() {
		WLog.d("clear camera controller");
		resetCamera();
		clearMove();
		clearRotate();
		clearObjRotate();
		clearZoom();
		mCurrentViewModel = null;
		mCurrentViewModelType = ViewModeType.NONE;
	}

	public void clearObjRotate() {
		rotateObjMode.clearObjRotate();
	}

	public void clearRotate() {
		rotateMode.clearRotate();
	}

	public void convertToGL() {
		mCamera.rotateCameraZ((float) Math.PI);
	}

	public void disable() {
		mEnable = false;
	}

	public void enable() {
		mEnable = true;
	}

	public void enableZoom(boolean enable) {
		mEnableZoom = enable;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public ViewModeType getCurrentViewModelType() {
		return mCurrentViewModelType;
	}

	public SimpleVector getOriginLookAt() {
		return SimpleVector.create(mOriginLookAt);
	}

	public SimpleVector getOriginPosition() {
		return SimpleVector.create(mOriginPosition);
	}

	public float getZoomFactor() {
		return mZoomFactor;
	}

	public boolean isEnable() {
		return mEnable;
	}

	/**
	 * On the event that starts a multi-touch, setupZoom stores the current distance first, so
	 * doZoom on the same event yields a zero step instead of a jump from a stale distance. The
	 * result comes only from the active mode and is false when disabled or when no mode is set.
	 */
	public boolean onTouchEvent(MotionEvent event, TouchData touchData) {
		boolean result = false;
		if (mEnable) {
			if (touchData.isTouchMulit()) {
				WLog.d("setup zoom");
				setupZoom(event);
			}
			if (mEnableZoom && event.getPointerCount() > 1) {
				doZoom(event);
			}

			if (mCurrentViewModel != null) {
				result = mCurrentViewModel.onTouch(touchData);
			}
		}
		return result;
	}

	public void resetCamera() {
		mCamera.setPosition(mOriginPosition);
		mCamera.lookAt(mOriginLookAt);
		mCamera.rotateCameraZ((float) Math.PI);
	}

	public void setViewMode(ViewModeType mViewModeType) {
		mCurrentViewModelType = mViewModeType;
		mCurrentViewModel = getViewModel(mViewModeType);
	}

	public void setZoomFactor(float factor) {
		mZoomFactor = factor;
	}

	public void setZoomLimit(float zoomInLimit, float zoomOutLimit) {
		mZoomInLimit = zoomInLimit;
		mZoomOutLimit = zoomOutLimit;
		// The factor grows with the total travel range: limits of 30 and 30 give (30 + 30) / 120 =
		// 0.5, replacing any value set earlier by setZoomFactor.
		mZoomFactor = (zoomInLimit + zoomOutLimit) / 120.0f;
	}

	/**
	 * Zoom is applied before the active mode's update in the same frame.
	 */
	public void updateCamera(long delta) {
		if (mEnable) {
			if (mEnableZoom) {
				handleZoom();
			}

			if (mCurrentViewModel != null) {
				mCurrentViewModel.updateCamera(delta);
			}
		}
	}

	private float calcDistanceOfTwoTouchPointer(MotionEvent event) {
		float x0 = event.getX(0);
		float y0 = event.getY(0);
		float x1 = event.getX(1);
		float y1 = event.getY(1);
		return TouchHelper.calcDistance(x0, y0, x1, y1);
	}

	private void clearMove() {
		moveMode.clearMove();
	}

	private void clearZoom() {
		mTotalZoomStep = 0;
		mZoomStep = 0;
		mOldMulitTouchDistance = 0;
		// Zoom also ends up disabled with both limits at zero, so it stays inactive until
		// enableZoom and setZoomLimit are called again.
		mEnableZoom = false;
		mZoomFactor = 1.0f;
		mZoomInLimit = 0;
		mZoomOutLimit = 0;
	}

	private void doZoom(MotionEvent event) {
		float newLineDistance = calcDistanceOfTwoTouchPointer(event);
		Log.d("gx", "new_d is " + newLineDistance);
		// The step is positive when the fingers spread and negative when they close; it is
		// overwritten rather than summed, so only the latest change waits for the next frame.
		mZoomStep = newLineDistance - mOldMulitTouchDistance;
		mOldMulitTouchDistance = newLineDistance;
	}

	private ViewMode getViewModel(ViewModeType viewModeType) {
		ViewMode viewMode = null;
		switch (viewModeType) {
		case NONE:
			viewMode = null;
			break;
		case MOVE:
			viewMode = moveMode;
			break;
		case ROTATE:
			viewMode = rotateMode;
			break;
		case ROTATE_OBJ:
			viewMode = rotateObjMode;
			break;
		case FOLLOW:
			viewMode = followMode;
			break;
		default:
			throw new RuntimeException("不支持的观察模式：  " + viewModeType);

		}
		return viewMode;
	}

	private void handleZoom() {
		// Both limits at zero is the cleared state, so no zoom is applied and the pending step is
		// left as it is.
		if (mZoomInLimit == 0 && mZoomOutLimit == 0) {
			WLog.d("zoom limit == 0, return");
			return;
		} else {

			// Converts a pixel change to world units: a 100-pixel spread with factor 0.5 on a
			// density-2 screen gives 100 * 0.5 / 2 = 25.
			mZoomStep *= mZoomFactor / PlatformInfo.getSingleton().getScreenDensity();

			if (mZoomStep != 0) {

				// undo the previous zoom offset, then apply the clamped total
				mCamera.moveCamera(Camera.CAMERA_MOVEOUT, mTotalZoomStep);
				// The total stays within [-mZoomOutLimit, mZoomInLimit]: with an in-limit of 30, a
				// total of 20 plus a step of 25 clamps to 30, so the camera ends 30 units in from
				// its un-zoomed place.
				mTotalZoomStep += mZoomStep;
				if (mTotalZoomStep > mZoomInLimit) {
					mTotalZoomStep = mZoomInLimit;
				} else if (mTotalZoomStep < -mZoomOutLimit) {
					mTotalZoomStep = -mZoomOutLimit;
				}
				mCamera.moveCamera(Camera.CAMERA_MOVEIN, mTotalZoomStep);

				// Clearing the step keeps the same pinch change from being applied again on the
				// next frame.
				mZoomStep = 0;
			}
		}
	}

	private void setupZoom(MotionEvent event) {

		mOldMulitTouchDistance = calcDistanceOfTwoTouchPointer(event);

		Log.d("gx", "old_d is " + mOldMulitTouchDistance);

	}

	public enum ViewModeType {
		NONE, MOVE, ROTATE, ROTATE_OBJ, FOLLOW
	}

}
