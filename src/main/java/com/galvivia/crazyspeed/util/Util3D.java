/*
 * Small helpers for jPCT Object3D instances: cloning with optional shared data, measuring scaled
 * extents along each axis from the mesh bounding box, moving one object's centre onto another's,
 * and posting a toast to the main thread from the render thread.
 */
package com.galvivia.crazyspeed.util;

import android.content.Context;
import android.widget.Toast;

import com.belletra.f3d.util.WooUtils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class Util3D {
	public static Object3D clone(Object3D src, boolean shareCompiledData,
			boolean shareTextureData) {
		Object3D ret = src.cloneObject();
		// cloneObject makes the copy first; sharing compiled or texture data afterwards lets the
		// clone reuse the source's data instead of holding its own.
		if (shareCompiledData) {
			ret.shareCompiledData(src);
		}
		if (shareTextureData) {
			ret.shareTextureData(src);
		}
		return ret;
	}

	/**
	 * 获取物体的Y轴高度（已乘缩放）
	 * 
	 * @param obj
	 * @return
	 */
	public static float getObjectHightY(Object3D obj) {
		float[] bb = obj.getMesh().getBoundingBox();
		// jPCT orders the bounding box as minX, maxX, minY, maxY, minZ, maxZ, so indices 2 and 3
		// give the Y extent; a mesh spanning Y from -1 to 3 at scale 0.5 measures 2.
		float hight = bb[3] - bb[2];
		float currentHight = hight * obj.getScale();
		return currentHight;
	}

	/**
	 * 获取物体的Z轴长度（已乘缩放）
	 * 
	 * @param obj
	 * @return
	 */
	public static float getObjectLenthZ(Object3D obj) {
		float[] bb = obj.getMesh().getBoundingBox();
		// Indices 4 and 5 are the Z bounds; as with the other extents, only the object's uniform
		// scale is applied, not its rotation.
		float length = bb[5] - bb[4];
		float currentLength = length * obj.getScale();
		return currentLength;
	}

	/**
	 * 获取物体的X轴宽度（已乘缩放）
	 * 
	 * @param obj
	 * @return
	 */
	public static float getObjWidthX(Object3D obj) {
		float[] boundingBox = obj.getMesh().getBoundingBox();
		// Indices 0 and 1 are the X bounds, so a mesh from X -2 to 2 at scale 1.5 gives a width of
		// 6.
		float bd = boundingBox[1] - boundingBox[0];
		bd = bd * obj.getScale();
		return bd;
	}

	/**
	 * 从渲染线程弹出提示（投递到主线程）
	 * 
	 * @param text
	 */
	public static void showToastInGLThread(final Context context, final String text) {
		WooUtils.mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 将一个obj移动到另一个obj的中心位置
	 * 
	 * @param fromObj
	 *            要移动的物体
	 * @param toObj
	 *            要移动到哪去的3D物体
	 */
	public static void translateObjectToAnotherObject(Object3D fromObj, Object3D toObj) {
		SimpleVector fromCenter = fromObj.getTransformedCenter();
		SimpleVector toCenter = toObj.getTransformedCenter();
		// delta is toCenter minus fromCenter, e.g. from (1,0,0) to (4,2,0) gives (3,2,0);
		// translate adds it to fromObj's translation so that its centre lands on toObj's.
		SimpleVector delta = toCenter.calcSub(fromCenter);
		fromObj.translate(delta);
	}
}
