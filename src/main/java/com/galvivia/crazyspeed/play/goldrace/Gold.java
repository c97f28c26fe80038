/*
 * Wraps a scaled clone of the "gold" model together with an integer value. The value is also
 * stored as the object's user object, and setValue keeps the two in step. The constructor, reset
 * and scale all shift the object along y by half its height plus ROAD_HEIGHT. destroy removes the
 * object from the world and drops it, so the instance must not be used afterwards.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.util.Util3D;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public class Gold {

	public static final int DEFAULT_VALUE = 100;
	private static final float ROAD_HEIGHT = 0.5f;
	private Object3D mObject3d;
	private int mValue;

	private Gold(Object3D obj, int value) {
		mObject3d = obj;
		mValue = value;

		obj.setUserObject(value);

		obj.translate(0, getHeight() / 2 + ROAD_HEIGHT, 0);
	}

	public static Gold create(float scale, int value) {
		Object3D src = Res.object3d.get("gold");
		Object3D obj = Util3D.clone(src, true, true);
		obj.scale(scale);
		Gold gold = new Gold(obj, value);
		return gold;
	}

	public void addParent(Object3D root) {
		mObject3d.addParent(root);
	}

	public void destroy(World world, CollisionListener collisionListener) {
		mObject3d.removeCollisionListener(collisionListener);
		world.removeObject(mObject3d);
		mObject3d = null;
		mValue = 0;
	}

	public float getHeight() {
		return Util3D.getObjectHightY(mObject3d);
	}

	public Object3D getObject3d() {
		return mObject3d;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Restores the default value, clears the rotation and translation, hides the object and
	 * applies the y offset again.
	 */
	public void reset() {
		setValue(DEFAULT_VALUE);
		mObject3d.clearRotation();
		mObject3d.clearTranslation();
		mObject3d.setVisibility(false);
		mObject3d.translate(0, getHeight() / 2 + ROAD_HEIGHT, 0);
	}

	public void scale(float scale) {
		mObject3d.scale(scale);
		// Cancels the existing y translation first, so the offset uses the new height instead of
		// piling on top of the old one.
		mObject3d.translate(0, -mObject3d.getTranslation().y, 0);
		mObject3d.translate(0, getHeight() / 2 + ROAD_HEIGHT, 0);
	}

	public void setValue(int value) {
		mValue = value;
		mObject3d.setUserObject(value);
	}

	public void translate(int x, int y, float z) {
		mObject3d.translate(x, y, z);
	}
}
