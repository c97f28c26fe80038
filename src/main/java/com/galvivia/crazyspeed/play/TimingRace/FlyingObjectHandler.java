/*
 * Animates a group of 3D objects flying away for a fixed two seconds. Each update call turns every
 * object about a pivot axis and about Z, moves it along a per-second direction, and lifts it by a
 * vertical speed that falls as time passes. Once the elapsed time reaches the limit, update
 * returns true, which tells the owner to drop the handler.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.galvivia.crazyspeed.util.Rand;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.List;

public class FlyingObjectHandler extends ObjectHandle implements
		CollisionListener {

	private static final long serialVersionUID = 1L;
	private final long ANI_TIME = 2000l;
	private long mHitAniTime = 0;
	private List<Object3D> models;

	public static class FlyParams {
		public float mYSpeed = 0.0f;
		public float mRotateSpeed = 0.0f;
		public SimpleVector direction;
		public SimpleVector rotatePivot;
	}

	private FlyParams params;
	private float zAngle = 0.0f;

	public FlyingObjectHandler(List<Object3D> objects, FlyParams params) {
		models = objects;
		this.params = params;
		// Twice the rotate speed, converted from radians to whole degrees; for example, π/2 gives
		// 180. nextInt needs this to be above zero.
		int angle = (int) (params.mRotateSpeed / Math.PI * 180.0 * 2);
		int rand = Rand.getInstance().random.nextInt(angle);
		// A random Z spin rate, centred on zero. With angle 180, rand lies in 0..179, so the rate
		// is radians(-90..89).
		zAngle = (float) Math.toRadians(rand - angle / 2);
	}

	@Override
	public void collision(CollisionEvent arg0) {

	}

	@Override
	public List<Object3D> getObjects() {
		return models;
	}

	@Override
	public boolean update(long delta) {

		// The elapsed time is checked before it is added, so the last frame can run past 2000 ms.
		if (mHitAniTime < ANI_TIME) {
			for (Object3D object : models) {
				object.rotateAxis(params.rotatePivot, params.mRotateSpeed
						* delta * 0.001f);
				object.rotateZ(zAngle * delta * 0.001f);

				SimpleVector moveVector = new SimpleVector(params.direction);
				moveVector.scalarMul(delta * 0.001f);
				SimpleVector yTranslate = new SimpleVector(0.0f, params.mYSpeed
						* delta * 0.001f, 0.0f);
				object.translate(moveVector);
				object.translate(yTranslate);
			}
			// This writes to the shared FlyParams, so any other holder of the same params sees the
			// slower climb. It drops by 100 units per second of play.
			params.mYSpeed -= delta * 0.1f;
			mHitAniTime += delta;
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean requiresPolygonIDs() {
		return false;
	}
}
