// Stand-in for jPCT-AE (com.threed.jpct.Camera): position, back matrix (world to camera space,
// camera looks along +z with y pointing down the screen), lookAt, moves and FOV.
package com.threed.jpct;

import java.io.Serializable;

public class Camera implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int CAMERA_MOVEIN = 1;
	public static final int CAMERA_MOVEOUT = 2;
	public static final int CAMERA_MOVERIGHT = 5;
	public static final int CAMERA_MOVELEFT = 6;

	private static final float DEFAULT_FOV = 1.25f;

	private final SimpleVector position = new SimpleVector();
	private Matrix back = new Matrix();
	private float fov = DEFAULT_FOV;
	private float minFov = 0.5f;
	private float maxFov = 1.5f;

	public SimpleVector getPosition() {
		return new SimpleVector(position);
	}

	public void setPosition(SimpleVector pos) {
		position.set(pos);
	}

	public void setPosition(float x, float y, float z) {
		position.set(x, y, z);
	}

	public Matrix getBack() {
		return back;
	}

	public void setBack(Matrix m) {
		back = m;
	}

	/** The camera's axis (0 x, 1 y, 2 z) in world space. */
	SimpleVector axis(int a) {
		return new SimpleVector(back.mat[0][a], back.mat[1][a], back.mat[2][a]);
	}

	public SimpleVector getDirection() {
		return axis(2);
	}

	/** Turns the camera (its back matrix, in place) to the point, its y-axis (down the screen) towards world +y. */
	public void lookAt(SimpleVector target) {
		SimpleVector dir = target.calcSub(position).normalize();
		SimpleVector down = Math.abs(dir.y) > 0.999f ? new SimpleVector(0, 0, 1) : new SimpleVector(0, 1, 0);
		Matrix m = new Matrix();
		m.setOrientation(dir, down);
		back.setIdentity();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				back.mat[i][j] = m.mat[j][i];
			}
		}
	}

	/** Rotations of the back matrix turn the camera around its own axes. */
	public void rotateX(float w) {
		back.rotateX(w);
	}

	public void rotateY(float w) {
		back.rotateY(w);
	}

	public void rotateZ(float w) {
		back.rotateZ(w);
	}

	/** Turns around the camera's own z-axis (the back matrix is in camera space, as for rotateZ). */
	public void rotateCameraZ(float w) {
		back.rotateZ(w);
	}

	public void moveCamera(int mode, float speed) {
		SimpleVector d = axis(mode == CAMERA_MOVEIN || mode == CAMERA_MOVEOUT ? 2 : 0);
		d.scalarMul(mode == CAMERA_MOVEIN || mode == CAMERA_MOVERIGHT ? speed : -speed);
		position.add(d);
	}

	public float getFOV() {
		return fov;
	}

	public void setFOV(float fov) {
		this.fov = Math.max(minFov, Math.min(maxFov, fov));
	}

	public void increaseFOV(float delta) {
		setFOV(fov + delta);
	}

	public void decreaseFOV(float delta) {
		setFOV(fov - delta);
	}

	public void setFOVLimits(float lower, float upper) {
		minFov = lower;
		maxFov = upper;
	}

	public void setFOVtoDefault() {
		fov = DEFAULT_FOV;
	}
}
