// Stand-in for jPCT-AE (com.threed.jpct.OcTree): speeds up collision only; checks go over all
// polygons here.
package com.threed.jpct;

public class OcTree {
	public OcTree(Object3D obj, int maxPoly, int maxDepth, int mode) {
	}

	public void setCollisionUse(boolean use) {
	}

	public void setRenderingUse(boolean use) {
	}
}
