/*
 * Pushes a normal race's live state to the 2D overlay through Handler2D. On each enabled update
 * tick it reads the player's and NPCs' circle, ranking, speed, race time, waypoint progress and
 * item cooldowns, compares them with cached previous values, and forwards only the changes. The
 * constructor fetches each car's components once, so the NPC arrays line up by index with
 * raceData.npcCars. Speed, time and minimap sends are also throttled by accumulated delta time,
 * and reset clears the player caches and timers so the next tick sends fresh values.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.item.ColdTimeHandler;
import com.galvivia.crazyspeed.util.Handler2D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;

public class View2DSystem extends RaceGameSystem implements Race.MessageListener {

	protected ComScore mPlayerScore;

	private ComMove mPlayerMove;

	protected int mNpcNum;
	protected ComScore[] mNpcScores;

	private ComWayPoint mPlayerWayPoint;
	private ComWayPoint[] mNpcWayPoints;
	private int mTotalCircles;
	protected RaceContext mRaceContext;
	private int mSingleCirclePointCounts;
	private float mTotalWarPointCounts;

	/**
	 * A value of -1 means nothing has been sent yet, so the first differing reading is forwarded.
	 */
	protected int mPreCircle = -1;

	private int mPreRanking = -1;

	private int mPreTime = -1;

	private int mPreSpeed = -1;

	private int[] mNpcPreRankings;

	private long mUpdateSpeedInter = 0;

	private long mUpdateTimeInter = 0;

	private long mUpdateMapInter = 0;

	// 航点提前量
	private final int pointAhead = 7;

	private ColdTimeHandler mPlayerItemColdTimeHandler;

	private final static long SPEED_UPDATE_INTER = 200L;
	private final static long TIME_UPDATE_INTER = 200L;
	private final static long MAP_UPDATE_INTER = 200L;

	public View2DSystem(NormalRace race) {
		super(race.getGameContext());
		mRaceContext = race.getRaceContext();
		NormalRaceData raceData = race.getRaceData();
		mNpcNum = raceData.npcNum;
		mPlayerScore = (ComScore) raceData.playerCar
				.getComponent(Component.ComponentType.SCORE);
		mPlayerMove = (ComMove) raceData.playerCar
				.getComponent(Component.ComponentType.MOVE);
		mTotalCircles = raceData.totalCircles;
		mPlayerWayPoint = (ComWayPoint) raceData.playerCar
				.getComponent(Component.ComponentType.WAYPOINT);
		mSingleCirclePointCounts = raceData.wayPoints.length;
		// Waypoints over the whole race, stored as a float so the division in clcaRatio is not
		// integer division; for example, 50 points per circle times 3 circles gives 150.
		mTotalWarPointCounts = mSingleCirclePointCounts * mTotalCircles;

		mNpcWayPoints = new ComWayPoint[mNpcNum];
		mNpcScores = new ComScore[mNpcNum];
		// Each entry starts at 0, so an NPC's ranking is sent only once it differs from 0.
		mNpcPreRankings = new int[mNpcNum];

		for (int i = 0; i < mNpcNum; i++) {
			mNpcWayPoints[i] = (ComWayPoint) raceData.npcCars[i]
					.getComponent(Component.ComponentType.WAYPOINT);
			mNpcScores[i] = (ComScore) raceData.npcCars[i]
					.getComponent(Component.ComponentType.SCORE);
		}
		ComItem item = (ComItem) raceData.playerCar.getComponent(Component.ComponentType.ITEM);
		mPlayerItemColdTimeHandler = item.getColdTimeHandler();

		// 任务奖励消息
		race.registerMessageListener(MessageHead.MSG_TASK_SUCCESS, this);

		initRanking();
	}

	@Override
	public void handleMessage(int msgId, Object[] msgData) {
		switch (msgId) {
		case MessageHead.MSG_TASK_SUCCESS:
			Handler2D.showTaskSuccess(msgData[0].toString());
			break;
		default:
			// Only MSG_TASK_SUCCESS is registered in the constructor, so any other id throws.
			throw new RuntimeException("this is error msgId=" + msgId);

		}
	}

	@Override
	public void reset() {
		mPreCircle = -1;
		mPreRanking = -1;
		mPreTime = -1;
		mPreSpeed = -1;
		mUpdateSpeedInter = 0;
		mUpdateTimeInter = 0;
		mUpdateMapInter = 0;
		doUpdateSmallMap();
		initRanking();
	}

	@Override
	public void update(long delta) {
		if (isEnable()) {
			mUpdateSpeedInter += delta;
			mUpdateTimeInter += delta;
			mUpdateMapInter += delta;
			// The total is sent once, and reset does not clear the flag.
			if (!mHasUpdatedTotalCircles) {
				 updateTotalCircles();
			}
			updateCircles();
			updateRanking();
			updateSpeed();
			updateTime();
			updateSmallMap();
			updateItemColdTime();
		}
	}

	private void updateItemColdTime() {
		// Each flag is cleared after it is sent, so a cooldown change is reported only once.
		boolean[] needUpdate = mPlayerItemColdTimeHandler.getUpdatingItemIndex();
		for (int i = 0; i < needUpdate.length; i++) {
			if(needUpdate[i]){
				needUpdate[i] = false;
				Handler2D.updateColdTimeOfItems(EquipItemInfo.indexToType(i), mPlayerItemColdTimeHandler.getCurrentCDByIndex(i));
			}
		}
	}

	protected void updateCircles() {
		if (mPreCircle != mPlayerScore.getCircle()) {
			mPreCircle = mPlayerScore.getCircle();
			// The circle is shown only while it is below the total, and values of 0 or less are
			// shown as 0; with 3 total circles, a reading of 3 sends nothing.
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
		if (mUpdateMapInter >= MAP_UPDATE_INTER) {
			doUpdateSmallMap();
			mUpdateMapInter = 0;
		}
	}

	protected void updateTime() {
		long time = mRaceContext.getRaceTime();
		// The long race time is compared with the int cache, then truncated to int when stored.
		if (mUpdateTimeInter >= TIME_UPDATE_INTER && mPreTime != time) {
			mPreTime = (int) time;
			Handler2D.updateTime(mPreTime, 0);
			mUpdateTimeInter = 0;
		}
	}

	/**
	 * An index of -1 selects the player, whose next waypoint is shifted back by pointAhead. For
	 * example, round 1, next index 27, 50 points per circle and 150 in total give (50 + 20) / 150,
	 * about 0.467. NPCs get no shift.
	 */
	private float clcaRatio(int index) {
		int currentPointCounts;
		int nextIndex;
		float ratio;
		if (index == -1) {
			nextIndex = mPlayerWayPoint.getNextIndex() - pointAhead;
			currentPointCounts = mPlayerWayPoint.getRound()
					* mSingleCirclePointCounts + nextIndex;
			ratio = currentPointCounts / mTotalWarPointCounts;
		} else {
			nextIndex = mNpcWayPoints[index].getNextIndex();
			currentPointCounts = mNpcWayPoints[index].getRound()
					* mSingleCirclePointCounts + nextIndex;
			ratio = currentPointCounts / mTotalWarPointCounts;
		}
		return ratio;
	}

	private void doUpdateSmallMap() {
		// update player
		float ratio = clcaRatio(-1);
		Handler2D.updateProgress(ratio, -1);
		// update NPC
		for (int i = 0; i < mNpcNum; i++) {
			// 大于总圈数，说明已到达终点，不需要更新
			if (mNpcScores[i].getCircle() <= mTotalCircles - 1) {
				ratio = clcaRatio(i);
				Handler2D.updateProgress(ratio, i);
			}
		}
	}

	private void initRanking() {
		// Starts the player at last place, one more than the NPC count.
		Handler2D.updateRanking(-1, mNpcNum + 1);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void updateRanking() {
		// update player
		if (mPreRanking != mPlayerScore.ranking) {
			mPreRanking = mPlayerScore.ranking;
			Handler2D.updateRanking(-1, mPreRanking);
		}
		// update NPC
		for (int i = 0; i < mNpcNum; i++) {
			int ranking = mNpcScores[i].ranking;
			if (mNpcPreRankings[i] != ranking) {
				mNpcPreRankings[i] = ranking;
				Handler2D.updateRanking(i, ranking);
			}
		}
	}

	private void updateSpeed() {
		if (mUpdateSpeedInter >= SPEED_UPDATE_INTER
				&& mPreSpeed != mPlayerMove.currentSpeed) {
			mPreSpeed = (int) mPlayerMove.currentSpeed;
			if (mPreSpeed < 0)
				mPreSpeed = 0;
			Handler2D.updateSpeed(mPreSpeed);
			mUpdateSpeedInter = 0;
		}
	}

	private boolean mHasUpdatedTotalCircles = false;

	private void updateTotalCircles() {
		Handler2D.updateTotalCircle(mTotalCircles);
		mHasUpdatedTotalCircles = true;
	}

}
