/*
 * Emits short-lived spark models at the player's contact point while the player scrapes a barrier.
 * Three clones of the "car_spark" model form a pool, and a remaining time of zero or less marks a
 * slot as free. Each update copies the contact point and normal from ComCollision, then expires
 * sparks whose 100 ms have run out. It then places at most one new spark, oriented from the
 * normal, while fewer than three are live.
 */
package com.galvivia.crazyspeed.play.effect;

import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.util.Util3D;
import com.galvivia.crazyspeed.view2d.util.Util;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Matrix;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

/**
 * 火花.
 */
public class EffectSpark {

	/* Rotation matrix for the spark */
	private Matrix mMatrixN = new Matrix();

	/* The collison data of the player */
	private ComCollision mPlayerCollision;
	/**
	 * Counts the sparks now visible; it caps emission and lets removeSpark skip its loop when
	 * zero.
	 */
	private int mNumOfSparkEmited = 0;
	private Object3D mSparkModel = null;

	private Object3D[] mEmitedSparks = null;

	private int[] mSparksRemainTime = null;

	private final int SPARK_TIME = 100;

	private final int MAX_SPARK = 3;

	private SimpleVector mContact = new SimpleVector();
	private SimpleVector mNormal = new SimpleVector();

	/**
	 * Constructs a EffectSpark.
	 * @param world The game world to process.
	 * @param playerCollision player collision.
	 */
	public EffectSpark(World world, ComCollision playerCollision) {
		mPlayerCollision = playerCollision;
		initSpark(world);
	}

	public void update(long delta) {
		// Copies are taken because emitSpark changes contact in place with sub, and that change
		// must not reach the collision data.
		mContact.set(mPlayerCollision.contact);
		mNormal.set(mPlayerCollision.normal);
		removeSpark(delta);
		emitSpark();
	}

	private void emitSpark() {
		int sparkindex = 0;
		SimpleVector contact = mContact;
		SimpleVector normal = mNormal;

		if (mPlayerCollision.collisionWithBar && mNumOfSparkEmited < MAX_SPARK) {
			/* Find an free one */
			for (sparkindex = 0; sparkindex < MAX_SPARK; ++sparkindex) {
				if (mSparksRemainTime[sparkindex] <= 0) {
					break;
				}
			}

			/* It should always be smaller */
			if (sparkindex < MAX_SPARK) {
				++mNumOfSparkEmited;
				Object3D newSpark = mEmitedSparks[sparkindex];

				newSpark.clearRotation();
				// Translation adds up, so moving by the contact point minus the current center
				// puts the spark's center exactly on the contact point.
				contact.sub(newSpark.getTransformedCenter());
				newSpark.translate(contact);
				normal.getRotationMatrix(mMatrixN);
				if (mPlayerCollision.collisionOnLeft) {
					// Turns the spark a quarter turn one way or the other, depending on which side
					// of the car was hit.
					mMatrixN.rotateY((float) Math.PI / 2.0f);
				} else {
					mMatrixN.rotateY(-(float) Math.PI / 2.0f);
				}

				newSpark.setRotationMatrix(mMatrixN);
				if (Util.isFirstMap()) {
					newSpark.rotateAxis(newSpark.getXAxis(), 0.524646f);
				}
				mSparksRemainTime[sparkindex] = SPARK_TIME;
				newSpark.setVisibility(true);
			}
		}
	}

	private void initSpark(World world) {
		mSparkModel = Res.object3d.get("car_spark");
		Debug.assertNotNull(mSparkModel);
		mSparkModel.setTransparency(255);

		mEmitedSparks = new Object3D[MAX_SPARK];
		mSparksRemainTime = new int[MAX_SPARK];
		mNumOfSparkEmited = 0;

		for (int i = 0; i < MAX_SPARK; ++i) {
			mEmitedSparks[i] = Util3D.clone(mSparkModel, true, true);
			world.addObject(mEmitedSparks[i]);
			mEmitedSparks[i].setVisibility(false);
			mEmitedSparks[i].setCulling(false);
			mSparksRemainTime[i] = -1;
		}

	}

	private void removeSpark(long delta) {
		if (mNumOfSparkEmited > 0) {
			for (int i = 0; i < MAX_SPARK; ++i) {
				if (this.mSparksRemainTime[i] > 0) {
					// With 33 ms frames a spark lives four updates: 100, 67, 34, 1, then -32 hides
					// it and frees the slot, which emitSpark may reuse in the same update.
					this.mSparksRemainTime[i] -= delta;
					if (this.mSparksRemainTime[i] <= 0) {
						mEmitedSparks[i].setVisibility(false);
						--mNumOfSparkEmited;
					}
				}
			}
		}
	}
}
