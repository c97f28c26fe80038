/*
 * Base for the camera modes: it holds the controller's camera, four view limits and the latest
 * drag distance, and turns touch states into that drag distance. onTouch records moves only
 * between a DOWN and the next UP or multi-touch. A subclass reads mMovedByX and mMovedByY in
 * updateCamera and calls clear once it has applied them, as ViewModeMove does.
 */
package com.belletra.f3d.camera;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.util.TouchData;
import com.threed.jpct.Camera;
import com.threed.jpct.Matrix;

/**
 * 摄像机监听视场，从左，右，上，下获取位置数值，由此得出移动范围。
 */
public abstract class ViewMode {

    protected float   mMovedByX;
    protected float   mMovedByY;
    protected float   mFactor = 1.0f;
    protected float   mLeftLimit;
    protected float   mRightLimit;
    protected float   mUpLimit;
    protected float   mDownLimit;
    protected boolean mStart;
    protected Camera  mCamera;
    /**
     * Equals CameraController.NO_ROTATE_LIMIT (-1); ViewModeMove skips the clamp for a limit
     * holding this value, so -1 cannot act as a real limit.
     */
    public static float      NO_LIMIT = CameraController.NO_ROTATE_LIMIT;

    protected Matrix mCameraBackMatrix;

    private CameraController mCameraController;

    public ViewMode(CameraController cameraController) {
        mCameraController = cameraController;
        mCamera = cameraController.getCamera();
        // Read from the controller at construction, so the controller must already hold its
        // camera; a later setCamera does not reach this mode.
        mCameraBackMatrix = mCamera.getBack();
    }

    protected final CameraController getCameraController() {
        return mCameraController;
    }

    protected final void clear() {
        mMovedByX = 0;
        mMovedByY = 0;
    }

    public final Camera getCamera() {
        return mCamera;
    }

    public final float getDownViewLimt() {
        return mDownLimit;
    }

    public final float getFactor() {
        return mFactor;
    }

    public final float getLeftViewLimt() {
        return mLeftLimit;
    }

    public final float getRightViewLimit() {
        return mRightLimit;
    }

    public final float getUpViewLimt() {
        return mUpLimit;
    }

    abstract void updateCamera(long delta);

    public final void setFactor(float value) {
        mFactor = value;
    }

    public void setViewLimit(float left, float right, float up, float down) {
        mLeftLimit = left;
        mRightLimit = right;
        mUpLimit = up;
        mDownLimit = down;
    }

    /**
     * Keeps only the latest move distances, not a sum. A MOVE with no prior DOWN, or after a
     * multi-touch, is ignored, so a pinch does not also pan. Every path returns true, which
     * CameraController.onTouchEvent passes back.
     */
    boolean onTouch(TouchData touchData) {
        switch (touchData.getState()) {
            case DOWN:
                WLog.d("ViewModel: onTouch down");
                mStart = true;
                break;
            case MULIT_TOUCH:
                WLog.d("ViewModel: mulit touch");
                mStart = false;
                break;
            case UP:
                WLog.d("ViewModel: onTouch up");
                mStart = false;
                break;
            case MOVE:
                if (mStart) {
                    mMovedByX = touchData.getMoveDistanceX();
                    mMovedByY = touchData.getMoveDistanceY();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
