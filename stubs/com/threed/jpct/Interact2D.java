// Stand-in for jPCT-AE (com.threed.jpct.Interact2D): from a screen point to a world-space ray.
package com.threed.jpct;

public class Interact2D {
	/**
	 * The direction (not normalized) from the camera through the screen point, in world space.
	 * Projection: screenX = width/2 + x/z * width/fov, the same scale for y.
	 */
	public static SimpleVector reproject2D3DWS(Camera camera, FrameBuffer buffer, int x, int y) {
		float scale = camera.getFOV() / buffer.getWidth();
		float cx = (x - buffer.getWidth() / 2f) * scale;
		float cy = (y - buffer.getHeight() / 2f) * scale;
		SimpleVector dir = camera.axis(0);
		dir.scalarMul(cx);
		SimpleVector v = camera.axis(1);
		v.scalarMul(cy);
		dir.add(v);
		dir.add(camera.axis(2));
		return dir;
	}
}
