/*
 * Debug logging front end that forwards every message to ZLog under one fixed tag. It also offers
 * a helper that dumps an Object3D's placement state. printObject3DInfo writes a header line and
 * then one line per property, covering origin, center, scale, translation, rotation, axes and
 * world transforms, each turned into text through string concatenation.
 */
package com.belletra.f3d.debug;

import com.threed.jpct.Object3D;

/**
 * 调试专用Log
 * 
 */
public class WLog {
	private static final String TAG = "Woo3d";

	public static final void d(String msg) {
		ZLog.d(TAG, msg);
	}

	public static final void e(String msg) {
		ZLog.e(TAG, msg);
	}

	public static final void w(String msg) {
		ZLog.w(TAG, msg);
	}

	public static final void d2(String msg) {
		ZLog.d2(TAG, msg);
	}

	/**
	 * obj must be non-null, since the first getter call dereferences it.
	 */
	public static final void printObject3DInfo(String tag, Object3D obj) {
		WLog.d("Object3D " + tag + ": ");
		WLog.d("origin: " + obj.getOrigin());
		WLog.d("origin matrix: " + obj.getOriginMatrix());
		WLog.d("center: " + obj.getCenter());
		WLog.d("world space center: " + obj.getTransformedCenter());
		WLog.d("scale: " + obj.getScale());
		WLog.d("translation: " + obj.getTranslation());
		WLog.d("translation matrix: " + obj.getTranslationMatrix());
		WLog.d("rotation center: " + obj.getRotationPivot());
		WLog.d("rotation matrix: " + obj.getRotationMatrix());
		WLog.d("xAxis: " + obj.getXAxis());
		WLog.d("yAxis: " + obj.getYAxis());
		WLog.d("zAxis: " + obj.getZAxis());
		WLog.d("world transform matrix: " + obj.getWorldTransformation());
		WLog.d("invert world transform matrix: " + obj.getInverseWorldTransformation());
	}

}
