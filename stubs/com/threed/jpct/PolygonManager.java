// Stand-in for jPCT-AE (com.threed.jpct.PolygonManager): the polygons of an object's mesh.
package com.threed.jpct;

public class PolygonManager {
	private final Object3D obj;

	PolygonManager(Object3D obj) {
		this.obj = obj;
	}

	/** The polygon's normal, turned as the object is turned in the world. */
	public SimpleVector getTransformedNormal(int polyID) {
		Mesh mesh = obj.getMesh();
		SimpleVector a = mesh.getVertex(polyID * 3);
		SimpleVector n = mesh.getVertex(polyID * 3 + 1).calcSub(a).calcCross(mesh.getVertex(polyID * 3 + 2).calcSub(a));
		Matrix m = obj.getWorldTransformation();
		m.mat[3][0] = m.mat[3][1] = m.mat[3][2] = 0;
		n.matMul(m);
		return n.normalize();
	}

	/** The polygon whose normal points most along the given direction. */
	int facing(SimpleVector dir) {
		int best = 0;
		float bestDot = -Float.MAX_VALUE;
		for (int i = 0; i < obj.getMesh().getTriangleCount(); i++) {
			float dot = getTransformedNormal(i).calcDot(dir);
			if (dot > bestDot) {
				bestDot = dot;
				best = i;
			}
		}
		return best;
	}
}
