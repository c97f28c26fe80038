/*
 * Tracks race progress for the player car and each NPC car every frame and turns it into positions
 * in the race. The constructor takes each car's ComScore and ComModel3D components from
 * NormalRaceData. update then runs four steps in a fixed order: read model positions, advance laps
 * and waypoints, compute scores, and rank cars by score. Each step reads what the step before it
 * wrote, so that order must be kept.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.WayPoint;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

/**
 * 处理分数和排行榜(以及计圈、路点)
 * 
 */
public class ScoreSystem extends RaceGameSystem {
	private NormalRaceData mRaceData;

	private WayPoint[] mWayPoints;
	private int mNpcNum;
	private int mTotalCars;
	private ComScore mPlayerScore;
	private ComModel3D mPlayerModel;
	private ComModel3D[] mNpcModels;

	private ComScore[] mNpcScores;

	/** 分数排序 rankList */
	private int[] mRankings;
	private float[] mScores;

	public ScoreSystem(NormalRace race) {
		super(race.getGameContext());
		mRaceData = race.getRaceData();
		Debug.assertNotNull(mRaceData);
		mNpcNum = mRaceData.npcNum;
		mTotalCars = mNpcNum + 1;

		mWayPoints = race.getRaceData().getWayPoints();
		mPlayerScore = (ComScore) mRaceData.playerCar
				.getComponent(Component.ComponentType.SCORE);
		mPlayerScore.init(mRaceData.totalCircles);
		// The player starts in last place until the first update ranks it.
		mPlayerScore.ranking = mTotalCars;
		mPlayerModel = (ComModel3D) mRaceData.playerCar
				.getComponent(Component.ComponentType.MODEL3D);

		// These arrays follow the order of mRaceData.npcCars, which must hold at least mNpcNum
		// cars.
		mNpcModels = new ComModel3D[mNpcNum];
		mNpcScores = new ComScore[mNpcNum];
		mNpcPos = new SimpleVector[mNpcNum];
		for (int i = 0; i < mNpcNum; i++) {
			mNpcScores[i] = (ComScore) mRaceData.npcCars[i]
					.getComponent(Component.ComponentType.SCORE);
			mNpcModels[i] = (ComModel3D) mRaceData.npcCars[i]
					.getComponent(Component.ComponentType.MODEL3D);
			mNpcScores[i].init(mRaceData.totalCircles);
		}

		// There is one slot per car: indices 0..mNpcNum-1 are NPCs and index mNpcNum is the
		// player.
		mRankings = new int[mTotalCars];
		mScores = new float[mTotalCars];
	}

	@Override
	public void reset() {
		enable();
		mPlayerScore.reset();
		for (ComScore npcScore : mNpcScores) {
			npcScore.reset();
		}
	}

	@Override
	public void update(long delta) {
		if (isEnable()) {
			calcCurrentPos();
			calcCircle();
			calcCarScore();
			calcRanking();
		}
	}

	// -------- score ---------
	/** 计算所有car的score */
	private void calcCarScore() {
		mPlayerScore.calcScore(mPlayerPos, mWayPoints);
		for (int i = 0; i < mNpcNum; i++) {
			mNpcScores[i].calcScore(mNpcPos[i], mWayPoints);
		}
	}

	// -------- circle ---------
	// 计算所有car的circle、nextIndex
	private void calcCircle() {
		mPlayerScore.calcCircle(mRaceData.mStartPos, mWayPoints, mPlayerPos);
		for (int i = 0; i < mNpcNum; i++) {
			mNpcScores[i].calcCircle(mRaceData.mStartPos, mWayPoints,
					mNpcPos[i]);
		}
	}

	// -------- position --------
	/** 当前位置 */
	private SimpleVector mPlayerPos;
	private SimpleVector[] mNpcPos;

	/** 由model获取当前位置 */
	private void calcCurrentPos() {
		mPlayerPos = mPlayerModel.position();
		for (int i = 0; i < mNpcNum; i++) {
			mNpcPos[i] = mNpcModels[i].position();
		}
	}

	// ------- ranking ---------
	/** 根据分数计算car排名 */
	private void calcRanking() {
		// Car ids are 1-based: NPC i gets i + 1 and the player gets mTotalCars, so id - 1 maps
		// back to the array slot.
		for (int i = 0; i < mNpcNum; i++) {
			mRankings[i] = i + 1;
			mScores[i] = mNpcScores[i].getScore();
		}
		mScores[mNpcNum] = mPlayerScore.getScore();
		mRankings[mNpcNum] = mTotalCars;

		// 分数排序, 返回ranking
		// 降序排序
		for (int i = 0; i < mNpcNum; i++) {
			for (int j = 0; j < mNpcNum - i; j++) {
				if (mScores[j] < mScores[j + 1]) {
					float tmp = mScores[j];
					mScores[j] = mScores[j + 1];
					mScores[j + 1] = tmp;

					int r = mRankings[j];
					mRankings[j] = mRankings[j + 1];
					mRankings[j + 1] = r;
				}
			}
		}
		for (int i = 0; i < mTotalCars; i++) {
			int index = mRankings[i] - 1;
			int ranking = i + 1;
			if (index == mNpcNum) {
				mPlayerScore.ranking = ranking;
			} else {
				mNpcScores[index].ranking = ranking;
			}
		}
	}

}
