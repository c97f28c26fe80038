/*
 * Vector helpers for jPCT SimpleVector: a cross product written into a caller-supplied result, and
 * a squared distance.
 */
package com.belletra.f3d.math;

import com.threed.jpct.SimpleVector;

public class MyMath {

	public static final float PI = (float) Math.PI;

	public static void cross(SimpleVector lhs, SimpleVector rhs, SimpleVector result) {
		// Components are read into locals first, so result may be the same object as lhs or rhs.
		float vx1 = lhs.x;
		float vy1 = lhs.y;
		float vz1 = lhs.z;

		float vx2 = rhs.x;
		float vy2 = rhs.y;
		float vz2 = rhs.z;

		float resx = vy1 * vz2 - vz1 * vy2;
		float resy = vz1 * vx2 - vx1 * vz2;
		float resz = vx1 * vy2 - vy1 * vx2;

		result.set(resx, resy, resz);
	}

	public static float distanceSquare(SimpleVector src, SimpleVector dst) {
		float dx = dst.x - src.x;
		float dy = dst.y - src.y;
		float dz = dst.z - src.z;
		// Skips the square root; for example, from (0,0,0) to (1,2,2) this gives 1 + 4 + 4 = 9.
		return dx * dx + dy * dy + dz * dz;
	}
}
