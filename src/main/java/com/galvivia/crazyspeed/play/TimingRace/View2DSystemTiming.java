/*
 * Sends the timed race's HUD values through Handler2D on each update. The total lap count goes
 * once. The current lap goes when it changes, and speed no more than every 200 ms of summed frame
 * time. Remaining time goes every 200 ms of wall-clock time, map progress when the next way point
 * changes, and cooldowns for items the cooldown handler flags. Remaining time is read from the
 * race context that TimingResultSystem writes. reset clears the cached values so the next update
 * sends them again.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import android.util.Log;

import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.item.ColdTimeHandler;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.galvivia.crazyspeed.util.Handler2D;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;

public class View2DSystemTiming extends RaceGameSystem {
	/**
	 * Measured against summed frame deltas, while the time interval below is measured against
	 * System.currentTimeMillis.
	 */
	private static final long SPEED_UPDATE_INTER = 200;
	private static final long TIME_UPDATE_INTER = 200;
	protected int mPreCircle = -1;
	protected TimingRaceData mRaceData;
	private ComScore mPlayerScore;
	private ComMove mPlayerMove;
	private int mTotalCircles;
	private boolean mHasUpdatedTotalCircles;
	private int mPreSpeed = -1;
	private long mUpdateSpeedInter = 0;
	private long mPretime = 0;
	private ComEffect mEffect;
	private int lastNum = -1;
	private boolean showAni = false;
	private NormalRace mRace;
	private ComWayPoint mPlayerWayPoint;
	private float mPlayerLastRatio;
	private int mPlayerLastPointIndex;
	private int mSingleCirclePointCounts;
	private float mTotalWarPointCounts;// 总的路点个数，每圈路点*圈数
	private ColdTimeHandler mPlayerItemColdTimeHandler;

	protected View2DSystemTiming(NormalRace race) {
		super(race.getGameContext());
		Debug.assertNotNull(race);
		mRaceData = (TimingRaceData) race.getRaceData();
		mPlayerScore = (ComScore) mRaceData.playerCar
				.getComponent(Component.ComponentType.SCORE);
		mPlayerMove = (ComMove) mRaceData.playerCar
				.getComponent(Component.ComponentType.MOVE);
		mTotalCircles = mRaceData.totalCircles;
		mEffect = (ComEffect) mRaceData.playerCar
				.getComponent(Component.ComponentType.EFFECT);
		mRace = race;

		mPlayerWayPoint = (ComWayPoint) mRaceData.playerCar
				.getComponent(Component.ComponentType.WAYPOINT);

		mSingleCirclePointCounts = mRaceData.wayPoints.length;
		// Example: 20 way points per lap over 3 laps gives 60.0; storing it as a float makes the
		// ratio in clcaRatio a floating-point division.
		mTotalWarPointCounts = mSingleCirclePointCounts * mTotalCircles;

		ComItem item = (ComItem) mRaceData.playerCar
				.getComponent(Component.ComponentType.ITEM);
		mPlayerItemColdTimeHandler = item.getColdTimeHandler();

		Log.i("timing", "this is timing");
	}

	@Override
	public void reset() {
		mPreCircle = -1;
		mPreSpeed = -1;
		mUpdateSpeedInter = 0;
		mPretime = 0;
		lastNum = -1;
		showAni = false;

		// -1 never matches a real index, so the next updateSmallMap recomputes progress. The
		// zeroed last ratio lets progress start from the beginning again.
		mPlayerLastPointIndex = -1;
		mPlayerLastRatio = 0;

		updateSmallMap();
		// Sets the same warning state (1) and countdown value (-1) that TimingResultSystem sets
		// when the race ends.
		mEffect.showTimeoutWarning = 1;
		Handler2D.updateCountDown(-1);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void update(long delta) {
		if (isEnable()) {
			mUpdateSpeedInter += delta;
			// mHasUpdatedTotalCircles is not cleared by reset, so the total lap count is sent once
			// per instance.
			if (!mHasUpdatedTotalCircles) {
				updateTotalCircles();
			}
			updateCircles();
			updateSpeed();
			updateTime();
			updateSmallMap();
			updateItemColdTime();
		}
	}

	private void updateItemColdTime() {
		boolean[] needUpdate = mPlayerItemColdTimeHandler
				.getUpdatingItemIndex();
		for (int i = 0; i < needUpdate.length; i++) {
			if (needUpdate[i]) {
				needUpdate[i] = false;
				// Each flagged index is cleared and then sent with the item type mapped from its
				// slot index.
				int itemType = EquipItemInfo.indexToType(i);
				Handler2D.updateColdTimeOfItems(itemType,
						mPlayerItemColdTimeHandler.getCurrentCDByIndex(i));
			}
		}

	}

	protected void updateCircles() {
		if (mPreCircle != mPlayerScore.getCircle()) {
			mPreCircle = mPlayerScore.getCircle();
			// Lap values at or above the total are not sent, and values of zero or below are shown
			// as 0.
			if (mPreCircle < mTotalCircles) {
				int num = 0;
				if (mPreCircle > 0) {
					num = mPreCircle;
				}
				Handler2D.updateCurrentCircle(num);
			}
		}
	}

	protected void updateSmallMap() {
		int playerNextIndex = mPlayerWayPoint.getNextIndex();
		// Recomputed only when the next way-point index changes, not every frame.
		if (playerNextIndex != mPlayerLastPointIndex) {
			float playerRatio = clcaRatio();
			mPlayerLastRatio = playerRatio;
			Handler2D.updateProgress(playerRatio, -1);
		}
	}

	protected void updateTime() {
		// mPretime of 0 marks the first call since reset, so the time is sent immediately.
		if (mPretime == 0) {
			mPretime = System.currentTimeMillis();
			doUpdateTime();
		} else {
			if (System.currentTimeMillis() - mPretime > TIME_UPDATE_INTER) {
				mPretime = System.currentTimeMillis();
				doUpdateTime();
			}
		}

	}

	private float clcaRatio() {
		int nextIndex = mPlayerWayPoint.getNextIndex();
		int currentPointCounts = mPlayerWayPoint.getRound()
				* mSingleCirclePointCounts + nextIndex;
		// Example: round 1, next index 5, 20 points per lap, 3 laps gives 25/60 ≈ 0.417. The
		// result is clamped so it never drops below the last ratio and never exceeds 1.
		float currentRatio = currentPointCounts / mTotalWarPointCounts;// 得到当前比例

		if (currentRatio < mPlayerLastRatio) {
			currentRatio = mPlayerLastRatio;
		}
		if (currentRatio > 1) {
			currentRatio = 1.0f;
		}
		mPlayerLastPointIndex = nextIndex;
		mPlayerLastRatio = currentRatio;
		return currentRatio;
	}

	private void doUpdateTime() {
		long leftTime = mRace.getRaceContext().getRaceLeftTime();
		// Below 6000 ms the flag argument is 1. For example, 5400 ms left gives countdown number
		// 5, which is sent only when it differs from lastNum. The warning state switches to 2 once
		// per reset.
		if (leftTime < 1000 * 6) {
			Handler2D.updateTime(leftTime, 1);
		} else {
			Handler2D.updateTime(leftTime, 0);
		}
		if (leftTime < 1000 * 6) {
			int num = (int) (leftTime / 1000);
			if (num != lastNum) {
				Handler2D.updateCountDown(num);
				lastNum = num;
			}
			if (!showAni) {
				mEffect.showTimeoutWarning = 2;
				showAni = true;
			}
		}

	}

	private void updateSpeed() {
		if (mUpdateSpeedInter >= SPEED_UPDATE_INTER) {
			// mPreSpeed is an int compared against the raw speed, and negative speeds are sent as
			// 0. The interval restarts only after a send, so an unchanged speed is rechecked every
			// update once 200 ms have passed.
			if (mPreSpeed != mPlayerMove.currentSpeed) {
				mPreSpeed = (int) (mPlayerMove.currentSpeed);
				if (mPreSpeed < 0) {
					mPreSpeed = 0;
				}
				Handler2D.updateSpeed(mPreSpeed);
				mUpdateSpeedInter = 0;
			}
		}
	}

	private void updateTotalCircles() {
		Handler2D.updateTotalCircle(mTotalCircles);
		mHasUpdatedTotalCircles = true;
	}
}
