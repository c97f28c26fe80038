// Stand-in for jPCT-AE (com.threed.jpct.Primitives): simple shapes around the origin.
package com.threed.jpct;

public class Primitives {
	/** A cube from -scale to scale on each axis. */
	public static Object3D getCube(float scale) {
		return new Object3D(Mesh.box(-scale, scale, -scale, scale, -scale, scale));
	}

	/** A coarse sphere of radius scale: the octahedron of its six poles. */
	public static Object3D getSphere(float scale) {
		float[] c = new float[8 * 9];
		int n = 0;
		for (int oct = 0; oct < 8; oct++) {
			float sx = (oct & 1) == 0 ? scale : -scale, sy = (oct & 2) == 0 ? scale : -scale, sz = (oct & 4) == 0 ? scale : -scale;
			float[] tri = { sx, 0, 0, 0, sy, 0, 0, 0, sz };
			System.arraycopy(tri, 0, c, n, 9);
			n += 9;
		}
		return new Object3D(new Mesh(c));
	}
}
