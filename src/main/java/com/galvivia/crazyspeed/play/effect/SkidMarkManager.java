/*
 * Lays a trail of skid-mark pairs behind a moving car, taken in turn from a pool of 30 SkidMark
 * objects, and then shows a short exhaust trail. showSkidmarkOnce starts the SHOW_BOTH state.
 * update, called each frame with the car and the elapsed time, adds up the distance travelled.
 * Past mSkidLength it switches to SHOW_EXHAUST, and after EXHAUST_LENGTH more it goes to
 * SHOW_NONE. In SHOW_NONE the exhaust objects stay visible for EXHAUST_SHOW_TIME and are then
 * hidden. reset hides every object and returns to SHOW_NONE.
 */
package com.galvivia.crazyspeed.play.effect;

import com.galvivia.crazyspeed.util.Util3D;
import com.belletra.f3d.resource.Res;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public class SkidMarkManager {

	// 最大的刹车线段长度
	private static final float SKID_DELTA = 3.0f;
	public static final int SKID_LENGTH = 500;

	// 为了循环利用，必须用偶数，如果要求连续的话
	private static final int SKID_MARKS = 30;

	private int mCurrSkidLenght = 0;
	/**
	 * Pairs take slots n and n+1, with n always even, so n+1 stays inside the array.
	 */
	private SkidMark[] mSkidmarks = new SkidMark[SKID_MARKS];
	private SimpleVector mLastPos = null;
	private int mNextMark = 0;
	/**
	 * A negative length turns off the length check, so skidding goes on until stopSkidMark is
	 * called.
	 */
	private float mSkidLength = SKID_LENGTH;

	private final int SHOW_NONE = 1;
	private final int SHOW_BOTH = 2;
	private final int SHOW_EXHAUST = 3;
	private int mShowSkidmark = SHOW_NONE;

	private final int EXHAUST_LENGTH = 30;
	private int mCurrExhaustLength = 0;
	private final int NUMBER_OF_EXHAUST = 3;
	/**
	 * Holds NUMBER_OF_EXHAUST frames of two objects each, one for each side, and showExhaust
	 * cycles through them.
	 */
	private Object3D[] mExhausts = new Object3D[NUMBER_OF_EXHAUST * 2];
	private int mWhichFrame = 0;
	private int mExhaustTime = 0;
	private final int EXHAUST_SHOW_TIME = 200;

	public SkidMarkManager(World world) {
		for (int i = 0; i < SKID_MARKS; i++) {
			mSkidmarks[i] = new SkidMark();
			world.addObject(mSkidmarks[i].skidmark);
		}

		initExhaust(world);
	}

	public void reset() {
		mLastPos = null;
		mNextMark = 0;
		mCurrSkidLenght = 0;
		mShowSkidmark = SHOW_NONE;

		for (int i = 0; i < SKID_MARKS; i++) {
			mSkidmarks[i].skidmark.setVisibility(false);
		}

		hideExhust();
	}

	public void showSkidmarkOnce(float length) {
		mShowSkidmark = SHOW_BOTH;
		mSkidLength = length;
		mLastPos = null;
		mNextMark = 0;
		mCurrSkidLenght = 0;
	}

	public void stopSkidMark() {
		mShowSkidmark = SHOW_NONE;
	}

	public void update(Object3D car, long time) {
		if (mShowSkidmark == SHOW_NONE) {
			// The exhaust countdown runs only in this state, after the exhaust trail has ended.
			if (mExhaustTime > 0) {
				mExhaustTime -= time;
				if (mExhaustTime <= 0) {
					hideExhust();
				}
			}

			return;
		}

		// Marks are laid from a point 35 units back along the car's z axis, not at its centre.
		SimpleVector skidOffset = car.getZAxis();
		SimpleVector currPos = car.getTransformedCenter();

		skidOffset.scalarMul(35);// 一个车的长度
		currPos.sub(skidOffset);

		if (mLastPos != null) {
			SimpleVector deltaPos = currPos.calcSub(mLastPos);
			float delta = deltaPos.length();

			if (mShowSkidmark == SHOW_BOTH) {
				mCurrSkidLenght += delta;
				if ((mSkidLength >= 0) && (mSkidLength < mCurrSkidLenght)) {
					mShowSkidmark = SHOW_EXHAUST;
					mCurrExhaustLength = 0;
				}
			} else {
				mCurrExhaustLength += delta;
				if (EXHAUST_LENGTH < mCurrExhaustLength) {
					mShowSkidmark = SHOW_NONE;
					mExhaustTime = EXHAUST_SHOW_TIME;
				}
			}

			// Marks are laid only every SKID_DELTA units. mLastPos moves only once a full step
			// fits, so several short moves add up until one does.
			if (delta > SKID_DELTA) {
				// The scaled step is exactly SKID_DELTA long. For example, with delta 7.5 the loop
				// places marks at 3 and 6 from mLastPos; the remaining 1.5 is dropped when
				// mLastPos jumps to currPos.
				deltaPos.scalarMul(SKID_DELTA / delta);

				SimpleVector sPos = new SimpleVector(mLastPos);

				while (delta > SKID_DELTA) {
					sPos.add(deltaPos);

					if (mShowSkidmark == SHOW_BOTH) {
						mSkidmarks[mNextMark].place(-1, car, sPos);
						mSkidmarks[mNextMark + 1].place(1, car, sPos);
					}

					// The slots advance in SHOW_EXHAUST too, even though no marks are placed then.
					mNextMark += 2;
					mNextMark %= SKID_MARKS;
					delta -= SKID_DELTA;

					// Exhaust is shown on every step in both SHOW_BOTH and SHOW_EXHAUST.
					showExhaust(car, sPos);
				}

				mLastPos = currPos;
			}
		} else {
			mLastPos = currPos;
		}
	}

	private void hideExhust() {
		for (int i = 0; i < NUMBER_OF_EXHAUST; i++) {
			mExhausts[i * 2].setVisibility(false);
			mExhausts[i * 2 + 1].setVisibility(false);
		}
	}

	private void initExhaust(World world) {
		Object3D obj = Res.object3d.get("exhaust");

		for (int i = 0; i < NUMBER_OF_EXHAUST * 2; i += 2) {
			mExhausts[i] = Util3D.clone(obj, true, false);
			// Each pair shares the texture "exhaust0" plus the frame number, counting from 1.
			mExhausts[i].setTexture("exhaust0" + (i / 2 + 1));
			mExhausts[i].setVisibility(false);
			mExhausts[i].setTransparency(255);
			world.addObject(mExhausts[i]);

			mExhausts[i + 1] = Util3D.clone(obj, true, false);
			mExhausts[i + 1].setTexture("exhaust0" + (i / 2 + 1));
			mExhausts[i + 1].setVisibility(false);
			mExhausts[i + 1].setTransparency(255);
			world.addObject(mExhausts[i + 1]);
		}

		mExhaustTime = 0;
	}

	/**
	 * Puts the current frame's two exhaust objects 9 units to either side of sPos along the car's
	 * x axis, then moves on to the next frame.
	 */
	private void showExhaust(Object3D car, SimpleVector sPos) {
		Object3D obj = mExhausts[mWhichFrame * 2];
		obj.align(car);

		SimpleVector yAxis = obj.getYAxis();
		SimpleVector xAxis = obj.getXAxis();

		xAxis.scalarMul(9);
		yAxis.scalarMul(-0.5f);

		SimpleVector pos = new SimpleVector(sPos);
		pos.add(xAxis);
		pos.add(yAxis);

		pos.sub(obj.getTransformedCenter());
		obj.translate(pos);

		obj.setVisibility(true);

		obj = mExhausts[mWhichFrame * 2 + 1];
		obj.align(car);

		yAxis = obj.getYAxis();
		xAxis = obj.getXAxis();

		xAxis.scalarMul(-9);
		yAxis.scalarMul(-0.5f);

		pos = new SimpleVector(sPos);
		pos.add(xAxis);
		pos.add(yAxis);

		pos.sub(obj.getTransformedCenter());
		obj.translate(pos);

		obj.setVisibility(true);

		mWhichFrame++;
		mWhichFrame %= NUMBER_OF_EXHAUST;
	}
}
