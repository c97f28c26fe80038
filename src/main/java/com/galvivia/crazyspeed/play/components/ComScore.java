/*
 * Tracks a racer's laps, lap times and a progress score. calcCircle counts a lap when the racer
 * passes near the start moving toward larger z. calcCircleTime records each finished lap's time
 * once. calcScore combines the waypoint round, the next waypoint index and the distance to that
 * waypoint. init must precede reset and calcCircleTime.
 */
package com.galvivia.crazyspeed.play.components;

import com.galvivia.crazyspeed.play.WayPoint;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.math.MyMath;
import com.threed.jpct.SimpleVector;

public class ComScore extends Component {
	private static final int INDEX_SCORE = 1000;
	private static final int CIRCLE_SCROE = 1000000;
	public int ranking;
	private long[] mCircleTimes;
	
	private float mScore;
	private ComWayPoint mWayPoint;
	
	/**
	 * Starts at -1, so the first counted crossing gives 0 and the next gives 1.
	 */
	private int mCircle = -1;
	
	private int mTotalCircles;
	private long mTotalTime;
	// 是否回到起点之前，防止一次经过起点重复计圈
	private boolean mBefore= true;
	
	public final void calcCircle(SimpleVector startPos, WayPoint[] wayPoint, SimpleVector currentPos) {
		if (currentPos.z < startPos.z) {
			mBefore = true;
		}
		// The squared distance is compared with 1000000, so the racer must be within 1000 units of
		// the start. mBefore then blocks another count until z drops below the start again.
		if(MyMath.distanceSquare(currentPos, startPos) < CIRCLE_SCROE && currentPos.z > startPos.z && mBefore) {
			mCircle ++;
			mBefore = false;
		}
	}
	
	public void calcCircleTime(long raceTime) {
		int circle = getCircle();
		if (circle > 0  && circle <= mTotalCircles && mCircleTimes[circle - 1] == 0) {
			long sum = 0;
			for (int i = 0; i < circle - 1; i++) {
				sum += mCircleTimes[i];
			}
			// Lap time is the race time minus all earlier laps. Example: at race time 95000 with
			// lap 1 at 40000, lap 2 stores 55000.
			mCircleTimes[circle - 1] = raceTime - sum;
			mTotalTime += mCircleTimes[circle - 1];

			WLog.d("circle " + circle + " time: " + mCircleTimes[circle - 1]);
		}
	}

	public void calcScore(SimpleVector currentPos, WayPoint[] wayPoint) {
		int next = getNextWayPointIndex();
		float dis = currentPos.distance(wayPoint[next].getWayPoint());
		// Example: round 2, next index 5 and 300 units away gives 2000000 + 5000 + 700 = 2005700.
		mScore = mWayPoint.getRound() * CIRCLE_SCROE
				+ next * INDEX_SCORE + (INDEX_SCORE - dis);
	}

	public int getCircle() {
		return mCircle;
	}

	public long getCircleTime(int index) {
		return mCircleTimes[index];
	}

	public float getScore() {
		return mScore;
	}

	public long getTotalTime() {
		return mTotalTime;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.SCORE;
	}

	public void init(int totalCircles) {
		this.mTotalCircles = totalCircles;
		mCircleTimes = new long[mTotalCircles];
	}

	@Override
	public void reset() {
		super.reset();
		mScore = 0;
		mBefore = true;
		mCircle = -1;
		mTotalTime = 0;
		for(int i = 0; i< mTotalCircles; i++){
			mCircleTimes[i] = 0;
		}
		ranking = 0;
	}

	@Override
	protected void onAddedToGameEntity(GameEntity parent) {
		super.onAddedToGameEntity(parent);
		// The waypoint component must already be on the entity when this is added, or calcScore
		// fails.
		mWayPoint = (ComWayPoint) getComponent(ComponentType.WAYPOINT);
	}

	private int getNextWayPointIndex() {
		return mWayPoint.getNextIndex();
	}
}
