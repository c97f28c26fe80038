/*
 * Updates the player's lap count every frame. It reads the player's model position and hands it,
 * with the start position and way points, to ComScore.calcCircle, whose lap count
 * TimingResultSystem checks. The constructor initialises the score with totalCircles. reset
 * re-enables the system and clears the score.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.WayPoint;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

public class TimingScoreSystem extends RaceGameSystem {
	private SimpleVector mPlayerPos;
	private TimingRaceData mRaceData;
	private ComScore mPlayerScore;
	private ComModel3D mPlayerModel;
	private WayPoint[] mWayPoint;

	TimingScoreSystem(NormalRace race) {
		super(race.getGameContext());
		Debug.assertNotNull(race);
		mRaceData = (TimingRaceData) race.getRaceData();
		Debug.assertNotNull(mRaceData);
		mPlayerScore = (ComScore) mRaceData.playerCar
				.getComponent(Component.ComponentType.SCORE);
		mPlayerScore.init(mRaceData.totalCircles);
		mPlayerModel = (ComModel3D) mRaceData.playerCar
				.getComponent(Component.ComponentType.MODEL3D);
		mWayPoint = mRaceData.getWayPoints();
	}

	@Override
	public void reset() {
		enable();
		mPlayerScore.reset();
	}

	@Override
	public void update(long delta) {
		if (isEnable()) {
			// The position must be read first, because calcCircle uses mPlayerPos, which is null
			// until this first runs.
			calcCurrentPos();
			calcCircle();
		}
	}

	private void calcCircle() {
		mPlayerScore.calcCircle(mRaceData.mStartPos, mWayPoint, mPlayerPos);
	}

	private void calcCurrentPos() {
		mPlayerPos = mPlayerModel.position();
	}
}
