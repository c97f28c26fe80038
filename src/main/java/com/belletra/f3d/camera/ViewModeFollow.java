/*
 * Keeps the camera at an offset from a ComModel3D and aimed at a point ahead of it, easing toward
 * the target's heading and height instead of snapping. init must be called before the first
 * updateCamera, since it sets the followed object and the offsets. Each update first places the
 * camera with updatePos, which asks calcHeadingOffset for a lagging heading offset, then aims it
 * with lookAt. Touch input is ignored.
 */
package com.belletra.f3d.camera;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.util.TouchData;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import raft.jpct.bones.Quaternion;

/**
 * 摄像机的方向在两个数值的旋转角度之间不断取中间值，直到方向相同。
 *
 */
public class ViewModeFollow extends ViewMode {
	/**
	 * The blend weight is delta divided by these bases: a delta of 25 moves the height halfway to
	 * its target (25 / 50) and the heading a tenth of the way (25 / 250).
	 */
	private static final float Y_POS_INTERPOLATION_BASE = 50.0f;
	private static final float Y_ROTATION_INTERPOLATION_BASE = 250.0f;
	private float mDirOffset;
	private float mFov;
	private Matrix mLastCameraMatrix;
	private float mLastRotationY;
	private float mLastY;
	private float mLookAtDistance;
	private Object3D mObject3d;
	private float mUpOffset;

	private SimpleVector mTmpSimpleVector = new SimpleVector();
	private ComModel3D mWho;
	private SimpleVector mTmpSimpleVector2 = new SimpleVector();
	private Quaternion mQuaternion = new Quaternion();
	private Quaternion mQuaternion2 = new Quaternion();
	private float mIgnoreRotation = 0F;

	public ViewModeFollow(CameraController cameraController) {
		super(cameraController);
		Debug.assertNotNull(mCamera);
	}

	/**
	 * @param who
	 *        摄像机跟随的对象
	 * @param fov
	 *        角度
	 * @param upOffset
	 *        摄像机在角色高度方向上的偏移量
	 * @param dirOffset
	 *        摄像机在朝向方面的偏移量
	 * @param lookAtDistance
	 *        观察点在对象前方的距离
	 */
	public void init(ComModel3D who, float fov, float upOffset, float dirOffset, float lookAtDistance) {
		mWho = who;
		mObject3d = who.getObject3d();
		mUpOffset = upOffset;
		mDirOffset = dirOffset;
		mLookAtDistance = lookAtDistance;
		mLastCameraMatrix = new Matrix();
		mLastCameraMatrix.setTo(mCamera.getBack());

		mCamera.setFOVLimits(0, 58);
		// The camera gets the tangent of the angle given in degrees, as setFov also does.
		mCamera.setFOV((float) Math.tan(Math.toRadians(fov)));
	}

	public void reset() {
		// Zero stands for unset: the next update seeds from the target instead of blending from an
		// old value, so a real heading or height of exactly 0 also reseeds.
		mLastRotationY = 0.0f;
		mLastY = 0.0f;
	}

	public void setDirOffset(float dir_offset) {
		mDirOffset = dir_offset;
	}

	public void setFov(float fov) {
		mFov = (float) Math.tan(Math.toRadians(fov));
		mCamera.setFOV(mFov);
	}

	/**
	 * 设置摄像机观察目标的距离
	 */
	public void setLookAtDistance(float lookAtDistance) {
		mLookAtDistance = lookAtDistance;
	}

	public void setUpOffset(float upOffset) {
		mUpOffset = upOffset;
	}


	/**
	 * 设置摄像机跟随时忽略的旋转角度
	 */
	public void ignoreRotation(float rotationSpeedCut) {
		mIgnoreRotation = rotationSpeedCut;
	}

	@Override
	boolean onTouch(TouchData touchData) {
		return true;
	}

	@Override
	void updateCamera(long delta) {
		updatePos(delta);
		updateRotation(delta);
	}

	/**
	 * 计算头尾方向的偏移
	 */
	private SimpleVector calcHeadingOffset(long delta) {
		SimpleVector direction = mTmpSimpleVector2;
		direction.set(0, 0, 1);
		if (mLastRotationY == 0.0f) {
			mLastRotationY = mWho.eulerAngles.y;
		}
		float targetRotationY = mWho.eulerAngles.y;
		if (mLastRotationY < targetRotationY) {
			// Dead zone: the target is pulled toward the last heading by mIgnoreRotation, never
			// past it. With last 1.0, target 1.3 and ignore 0.2 the target becomes 1.1; with
			// target 1.1 it would be 0.9, so it is held at 1.0 and nothing turns.
			targetRotationY -= mIgnoreRotation;
			if (mLastRotationY > targetRotationY) {
				targetRotationY = mLastRotationY;
			}
		} else {
			targetRotationY += mIgnoreRotation;
			if (mLastRotationY < targetRotationY) {
				targetRotationY = mLastRotationY;
			}
		}
		

		float alpha = delta / Y_ROTATION_INTERPOLATION_BASE;
		// Clamping keeps a long frame from overshooting; any delta of 250 or more lands on the
		// target.
		alpha = MathUtils.clamp(alpha, 0, 1);
		float rotationY = Interpolation.linear.apply(mLastRotationY, targetRotationY, alpha);
		mLastRotationY = rotationY;
		// The unit z vector is turned by the eased heading, then scaled by getCameraDir; with
		// lengthZ 4 and dirOffset 0 the offset is -2 along that turned axis.
		direction.rotateY(-rotationY);
		direction.scalarMul(getCameraDir());
		return direction;
	}

	private float getCameraDir() {
		float camera_dir = -mWho.lengthZ / 2 + mDirOffset;
		return camera_dir;
	}

	private float getCameraHeight() {
		float camera_height = mWho.heightY / 2 + mUpOffset;
		return camera_height;
	}

	private float getLookAtLength() {
		return mLookAtDistance;
	}

	private void lookAt() {
		// this is already world coordinates
		SimpleVector lookPos = mObject3d.getTransformedCenter();

		SimpleVector ahead = mObject3d.getZAxis(mTmpSimpleVector);
		ahead.scalarMul(getLookAtLength());

		lookPos.add(ahead);

		mCamera.lookAt(lookPos);
		mCamera.rotateZ((float) Math.PI);
	}

	private void updatePos(long delta) {
		// The position fills mTmpSimpleVector while calcHeadingOffset works in mTmpSimpleVector2,
		// so the two scratch vectors do not overwrite each other here.
		SimpleVector camPos = mObject3d.getTransformedCenter(mTmpSimpleVector);

		SimpleVector headingOffset = calcHeadingOffset(delta);
		camPos.add(headingOffset);
		camPos.y += getCameraHeight();
		
		if (mLastY == 0.0f) {
			mLastY = camPos.y;
		}
		// Only the height is eased; x and z follow the target exactly every frame.
		float alpha = MathUtils.clamp(delta / Y_POS_INTERPOLATION_BASE, 0, 1);
		camPos.y = Interpolation.linear.apply(mLastY, camPos.y, alpha);
		mLastY = camPos.y;

		mCamera.setPosition(camPos);
	}

	private void updateRotation(long delta) {
		lookAt();
	}

}
