// Stand-in for jPCT-AE (com.threed.jpct.SimpleVector): a 3D vector, real math.
package com.threed.jpct;

import java.io.Serializable;

public class SimpleVector implements Serializable {
	private static final long serialVersionUID = 1L;

	public float x;
	public float y;
	public float z;

	public SimpleVector() {
	}

	public SimpleVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public SimpleVector(SimpleVector v) {
		this(v.x, v.y, v.z);
	}

	public static SimpleVector create() {
		return new SimpleVector();
	}

	public static SimpleVector create(SimpleVector v) {
		return new SimpleVector(v);
	}

	public static SimpleVector create(float x, float y, float z) {
		return new SimpleVector(x, y, z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(SimpleVector v) {
		set(v.x, v.y, v.z);
	}

	public void add(SimpleVector v) {
		set(x + v.x, y + v.y, z + v.z);
	}

	public void sub(SimpleVector v) {
		set(x - v.x, y - v.y, z - v.z);
	}

	public void scalarMul(float f) {
		set(x * f, y * f, z * f);
	}

	public SimpleVector calcAdd(SimpleVector v) {
		return new SimpleVector(x + v.x, y + v.y, z + v.z);
	}

	public SimpleVector calcSub(SimpleVector v) {
		return new SimpleVector(x - v.x, y - v.y, z - v.z);
	}

	public SimpleVector calcCross(SimpleVector v) {
		return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public float calcDot(SimpleVector v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public float length() {
		return (float) Math.sqrt(calcDot(this));
	}

	public float distance(SimpleVector v) {
		return calcSub(v).length();
	}

	/** The angle between the two vectors, in radians. */
	public float calcAngle(SimpleVector v) {
		float cos = calcDot(v) / (length() * v.length());
		return (float) Math.acos(Math.max(-1f, Math.min(1f, cos)));
	}

	public float calcAngleFast(SimpleVector v) {
		return calcAngle(v);
	}

	/** Returns a new, normalized vector; this one stays as it is. */
	public SimpleVector normalize() {
		return normalize(new SimpleVector());
	}

	public SimpleVector normalize(SimpleVector toFill) {
		float len = length();
		if (len == 0) {
			toFill.set(this);
		} else {
			toFill.set(x / len, y / len, z / len);
		}
		return toFill;
	}

	/** Multiplies (x, y, z, 1) with the matrix: row vector, translation in row 3. */
	public void matMul(Matrix m) {
		float[][] a = m.mat;
		set(x * a[0][0] + y * a[1][0] + z * a[2][0] + a[3][0], x * a[0][1] + y * a[1][1] + z * a[2][1] + a[3][1],
				x * a[0][2] + y * a[1][2] + z * a[2][2] + a[3][2]);
	}

	/** Turns the vector around the y-axis; the opposite way to Matrix/Object3D.rotateY. */
	public void rotateY(float angle) {
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		set(x * cos - z * sin, y, x * sin + z * cos);
	}

	/**
	 * A rotation matrix that turns (0,0,1) into this vector's direction, with
	 * its y-axis as close to (0,1,0) as it can be.
	 */
	public Matrix getRotationMatrix(Matrix toFill) {
		SimpleVector up = Math.abs(normalize().y) > 0.999f ? new SimpleVector(0, 0, 1) : new SimpleVector(0, 1, 0);
		toFill.setOrientation(this, up);
		return toFill;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SimpleVector)) {
			return false;
		}
		SimpleVector v = (SimpleVector) o;
		return v.x == x && v.y == y && v.z == z;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(x) * 31 * 31 + Float.floatToIntBits(y) * 31 + Float.floatToIntBits(z);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
