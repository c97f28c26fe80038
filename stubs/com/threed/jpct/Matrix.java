// Stand-in for jPCT-AE (com.threed.jpct.Matrix): a 4x4 matrix for row vectors (v' = v * M,
// translation in row 3). Rotations multiply from the right, i.e. they turn around the world's axes.
package com.threed.jpct;

import java.io.Serializable;

public class Matrix implements Serializable {
	private static final long serialVersionUID = 1L;

	final float[][] mat = new float[4][4];

	public Matrix() {
		setIdentity();
	}

	public void setIdentity() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				mat[i][j] = i == j ? 1 : 0;
			}
		}
	}

	public void set(int row, int col, float value) {
		mat[row][col] = value;
	}

	public float get(int row, int col) {
		return mat[row][col];
	}

	public void setTo(Matrix m) {
		for (int i = 0; i < 4; i++) {
			System.arraycopy(m.mat[i], 0, mat[i], 0, 4);
		}
	}

	public Matrix cloneMatrix() {
		Matrix m = new Matrix();
		m.setTo(this);
		return m;
	}

	/** this = this * m */
	public void matMul(Matrix m) {
		float[][] r = new float[4][4];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				for (int k = 0; k < 4; k++) {
					r[i][j] += mat[i][k] * m.mat[k][j];
				}
			}
		}
		for (int i = 0; i < 4; i++) {
			System.arraycopy(r[i], 0, mat[i], 0, 4);
		}
	}

	public void translate(float x, float y, float z) {
		mat[3][0] += x;
		mat[3][1] += y;
		mat[3][2] += z;
	}

	public void translate(SimpleVector v) {
		translate(v.x, v.y, v.z);
	}

	public void rotateX(float w) {
		rotate(1, 2, w);
	}

	public void rotateY(float w) {
		rotate(2, 0, w);
	}

	public void rotateZ(float w) {
		rotate(0, 1, w);
	}

	/** Turns axis a towards axis b by w. */
	private void rotate(int a, int b, float w) {
		Matrix r = new Matrix();
		float cos = (float) Math.cos(w);
		float sin = (float) Math.sin(w);
		r.mat[a][a] = cos;
		r.mat[a][b] = sin;
		r.mat[b][a] = -sin;
		r.mat[b][b] = cos;
		matMul(r);
	}

	/** Rotates around an axis through the origin (Rodrigues). */
	public void rotateAxis(SimpleVector axis, float w) {
		SimpleVector n = axis.normalize();
		float c = (float) Math.cos(w);
		float s = (float) Math.sin(w);
		float t = 1 - c;
		Matrix r = new Matrix();
		r.setRow(0, t * n.x * n.x + c, t * n.x * n.y + s * n.z, t * n.x * n.z - s * n.y);
		r.setRow(1, t * n.x * n.y - s * n.z, t * n.y * n.y + c, t * n.y * n.z + s * n.x);
		r.setRow(2, t * n.x * n.z + s * n.y, t * n.y * n.z - s * n.x, t * n.z * n.z + c);
		matMul(r);
	}

	void setRow(int row, float x, float y, float z) {
		mat[row][0] = x;
		mat[row][1] = y;
		mat[row][2] = z;
	}

	SimpleVector getRow(int row) {
		return new SimpleVector(mat[row][0], mat[row][1], mat[row][2]);
	}

	/** Rotation only: z-axis along dir, y-axis along up (made orthogonal), x = y cross z. */
	void setOrientation(SimpleVector dir, SimpleVector up) {
		SimpleVector z = dir.normalize();
		SimpleVector x = up.calcCross(z).normalize();
		SimpleVector y = z.calcCross(x);
		setIdentity();
		setRow(0, x.x, x.y, x.z);
		setRow(1, y.x, y.y, y.z);
		setRow(2, z.x, z.y, z.z);
	}

	/** The inverse of an affine matrix (3x3 part by cofactors, then the translation). */
	public Matrix invert() {
		float[][] a = mat;
		float det = a[0][0] * (a[1][1] * a[2][2] - a[1][2] * a[2][1]) - a[0][1] * (a[1][0] * a[2][2] - a[1][2] * a[2][0])
				+ a[0][2] * (a[1][0] * a[2][1] - a[1][1] * a[2][0]);
		Matrix r = new Matrix();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				int i1 = (j + 1) % 3, i2 = (j + 2) % 3, j1 = (i + 1) % 3, j2 = (i + 2) % 3;
				r.mat[i][j] = (a[i1][j1] * a[i2][j2] - a[i1][j2] * a[i2][j1]) / det;
			}
		}
		SimpleVector t = new SimpleVector(-a[3][0], -a[3][1], -a[3][2]);
		t.matMul(r);
		r.translate(t);
		return r;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (float[] row : mat) {
			sb.append(java.util.Arrays.toString(row)).append('\n');
		}
		return sb.toString();
	}
}
