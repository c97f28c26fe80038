// Stand-in for jPCT-AE (com.threed.jpct.Mesh): an object's triangles, nine floats each
// (object space); gives the bounding box the game measures its models by.
package com.threed.jpct;

import java.io.Serializable;

public class Mesh implements Serializable {
	private static final long serialVersionUID = 1L;

	float[] coords;

	Mesh(float[] coords) {
		this.coords = coords;
	}

	/** A box from its corners, twelve triangles facing outwards. */
	static Mesh box(float minX, float maxX, float minY, float maxY, float minZ, float maxZ) {
		float[] xs = { minX, maxX }, ys = { minY, maxY }, zs = { minZ, maxZ };
		int[] quads = { 0, 2, 6, 4, 1, 5, 7, 3, 0, 4, 5, 1, 2, 3, 7, 6, 0, 1, 3, 2, 4, 6, 7, 5 };
		float[] c = new float[quads.length / 4 * 18];
		int n = 0;
		for (int q = 0; q < quads.length; q += 4) {
			for (int k : new int[] { 0, 2, 1, 0, 3, 2 }) {
				int corner = quads[q + k];
				c[n++] = xs[corner & 1];
				c[n++] = ys[(corner >> 1) & 1];
				c[n++] = zs[corner >> 2];
			}
		}
		return new Mesh(c);
	}

	/** {minX, maxX, minY, maxY, minZ, maxZ} in object space. */
	public float[] getBoundingBox() {
		float[] b = new float[6];
		for (int i = 0; i < coords.length; i++) {
			int axis = i % 3;
			if (i < 3 || coords[i] < b[axis * 2]) {
				b[axis * 2] = coords[i];
			}
			if (i < 3 || coords[i] > b[axis * 2 + 1]) {
				b[axis * 2 + 1] = coords[i];
			}
		}
		return b;
	}

	public int getVertexCount() {
		return coords.length / 3;
	}

	public int getTriangleCount() {
		return coords.length / 9;
	}

	public void compress() {
	}

	SimpleVector getVertex(int i) {
		return new SimpleVector(coords[i * 3], coords[i * 3 + 1], coords[i * 3 + 2]);
	}
}
