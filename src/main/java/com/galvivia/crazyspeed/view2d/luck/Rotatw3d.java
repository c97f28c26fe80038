package com.galvivia.crazyspeed.view2d.luck;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画：从fromDegree转到toDegree(0-90翻走，270-360翻回)，转轴在(left + centerX, top + centerY)。
 */
public class Rotatw3d extends Animation {

    private float mFromDegree;

    private float mToDegree;

    private float mLeft;

    private float mTop;

    private float mCenterX;

    private float mCenterY;

    private Camera mCamera = new Camera();

    public Rotatw3d(float fromDegree, float toDegree, float left, float top, float centerX, float centerY) {
        mFromDegree = fromDegree;
        mToDegree = toDegree;
        mLeft = left;
        mTop = top;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = mFromDegree + (mToDegree - mFromDegree) * interpolatedTime;
        // 转轴在视图内(left + centerX, top + centerY)处
        final float pivotX = mLeft + mCenterX;
        final float pivotY = mTop + mCenterY;
        final Matrix matrix = t.getMatrix();

        mCamera.save();
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        mCamera.restore();

        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
