/*
 * Evaluates linear, quadratic and cubic Bezier curves in Bernstein form, clamping t to the range 0
 * to 1. The static methods share two scratch vectors, so calls must not overlap across threads;
 * each result is a new vector returned by calcAdd. An instance holds two to four points and
 * chooses the curve from their count.
 */
package com.belletra.f3d.math;

import com.threed.jpct.SimpleVector;

/**
 * 贝塞尔曲线计算
 * 
 */
public class Bezier {

	private static final SimpleVector tmp = new SimpleVector();
	private static final SimpleVector tmp2 = new SimpleVector();

	/**
	 * Fixed at four slots; only the first mLength are filled, and they refer to the caller's
	 * vectors.
	 */
	private SimpleVector[] mPoints = new SimpleVector[4];
	private int mLength;

	public Bezier(SimpleVector[] points) {
		mLength = points.length;
		if (mLength < 2 || mLength > 4) {
			throw new RuntimeException("only support degree 2 - 4, but the lengh is: " + mLength);
		}
		for (int i = 0; i < mLength; i++) {
			mPoints[i] = points[i];
		}
	}

	public static SimpleVector cubic(float t, SimpleVector src, SimpleVector dst, SimpleVector control1, SimpleVector control2) {
		if (t < 0)
			t = 0;
		if (t > 1)
			t = 1;

		// For t = 0.5, dt = 0.5, so the weights are 0.125, 0.375, 0.375 and 0.125, which sum to 1.
		float dt = 1 - t;

		tmp.set(src);
		tmp.scalarMul(dt * dt * dt);

		tmp2.set(control1);
		tmp2.scalarMul(3 * dt * dt * t);
		tmp.add(tmp2);

		tmp2.set(control2);
		tmp2.scalarMul(3 * dt * t * t);
		tmp.add(tmp2);

		tmp2.set(dst);
		tmp2.scalarMul(t * t * t);
		return tmp.calcAdd(tmp2);
	}

	public static SimpleVector liner(float t, SimpleVector src, SimpleVector dst) {
		if (t < 0)
			t = 0;
		if (t > 1)
			t = 1;

		tmp.set(src);
		tmp.scalarMul(1 - t);

		tmp2.set(dst);
		tmp2.scalarMul(t);
		return tmp.calcAdd(tmp2);
	}

	public static SimpleVector quadratic(float t, SimpleVector src, SimpleVector dst, SimpleVector control) {
		if (t < 0)
			t = 0;
		if (t > 1)
			t = 1;

		float dt = 1 - t;

		tmp.set(src);
		tmp.scalarMul(dt * dt);

		tmp2.set(control);
		tmp2.scalarMul(2 * dt * t);
		tmp.add(tmp2);

		tmp2.set(dst);
		tmp2.scalarMul(t * t);
		return tmp.calcAdd(tmp2);
	}

	public SimpleVector valueAt(float t) {
		switch (mLength) {
		case 2:
			return liner(t, mPoints[0], mPoints[1]);
		case 3:
			// Points are ordered start, controls, end, so the last point is passed as dst and the
			// middle points as controls.
			return quadratic(t, mPoints[0], mPoints[2], mPoints[1]);
		case 4:
			return cubic(t, mPoints[0], mPoints[3], mPoints[1], mPoints[2]);
		default:
			throw new RuntimeException("can't find the value");
		}
	}
}
