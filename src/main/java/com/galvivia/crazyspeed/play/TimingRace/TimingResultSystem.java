/*
 * Decides when a timed race ends: either the player completes exactly all laps, or the elapsed
 * time reaches the limit. It ranks the player by the time left. Elapsed time builds up in mTime
 * inside isFinishing. The remaining time, floored at zero, is written to the race context in the
 * constructor, in reset and on every update, and View2DSystemTiming reads it from there.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.galvivia.crazyspeed.play.normalrace.ResultSystem;
import com.galvivia.crazyspeed.util.Handler2D;
import com.belletra.f3d.entity.Component;

public class TimingResultSystem extends ResultSystem {
	private ComEffect mEffect;
	private ComScore mPlayerScore;
	private NormalRace mRace;
	private TimingRaceData mRaceData;
	/**
	 * Milliseconds elapsed since reset; it only advances while the player's lap count differs from
	 * totalCircles.
	 */
	private long mTime;

	protected TimingResultSystem(NormalRace race, long time_total) {
		super(race);
		mRaceData = (TimingRaceData) race.getRaceData();
		mPlayerScore = (ComScore) mRaceData.playerCar
				.getComponent(Component.ComponentType.SCORE);
		mEffect = (ComEffect) mRaceData.playerCar
				.getComponent(Component.ComponentType.EFFECT);
		mRace = race;
		// mTime is still 0 here, so the published left time is the full timeTotal.
		mRace.getRaceContext().setRaceLeftTime(getLeftTime());
	}

	@Override
	public void reset() {
		super.reset();
		mTime = 0;
		mRace.getRaceContext().setRaceLeftTime(getLeftTime());
	}

	@Override
	public void update(long delta) {
		super.update(delta);
		mRace.getRaceContext().setRaceLeftTime(getLeftTime());
	}

	@Override
	protected boolean isFinishing(long delta) {
		boolean ret = true;
		// Exact equality: the finishing branch runs only when the lap count equals totalCircles.
		if (mPlayerScore.getCircle() == mRaceData.totalCircles) {
			Handler2D.updateCountDown(-1);
			mEffect.showTimeoutWarning = 1;
			long leftTime = getLeftTime();
			// Strict comparisons: 12000 ms left ranks 1, 7000 ranks 2, and exactly 5000 ranks 3.
			if (leftTime > 1000l * 10) {
				mPlayerScore.ranking = 1;
			} else if (leftTime > 1000l * 5) {
				mPlayerScore.ranking = 2;
			} else {
				mPlayerScore.ranking = 3;
			}
			Handler2D.updateRanking(-1, mPlayerScore.ranking);
			Thread.yield();
		} else {
			// Time is only added on this branch, so once the laps are done the left time freezes
			// at its last value.
			mTime += delta;
			if (mTime >= mRaceData.timeTotal) {
				timeOut();
			} else {
				ret = false;
			}
		}
		return ret;
	}

	private long getLeftTime() {
		// Floors overshoot at zero, e.g. timeTotal 60000 with mTime 60016 gives -16, published as
		// 0.
		long ret = mRaceData.timeTotal - mTime;
		if (ret < 0) {
			ret = 0;
		}
		return ret;
	}

	private void timeOut() {
		Handler2D.updateCountDown(-1);
		mEffect.showTimeoutWarning = 1;
		Handler2D.updateTime(0, 0);
		// A timeout always ranks 4, below every finishing rank.
		mPlayerScore.ranking = 4;
		Handler2D.updateRanking(-1, mPlayerScore.ranking);
		Thread.yield();
	}


}
