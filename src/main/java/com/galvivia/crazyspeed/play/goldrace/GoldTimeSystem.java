/*
 * Counts down a fixed 40000 ms race clock and publishes the remaining time to the shared
 * RaceContext on every reset() and update(). Elapsed time grows only after onStart().
 * MSG_GOLD_ADD_RACE_TIME subtracts its Long parameter from the elapsed time, which extends the
 * race.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.RaceGameSystem;

public class GoldTimeSystem extends RaceGameSystem implements Race.MessageListener {

	private boolean mIsStart;
	private long mTime;
	private RaceContext mRaceContext;

	public GoldTimeSystem(Race race) {
		super(race.getGameContext());
		mRaceContext = race.getRaceContext();
		race.registerMessageListener(MessageHead.MSG_GOLD_ADD_RACE_TIME, this);
	}

	@Override
	public void handleMessage(int msgId, Object[] params) {
		switch (msgId) {
		case MessageHead.MSG_GOLD_ADD_RACE_TIME:
			long addTime = (Long) params[0];
			addTime(addTime);
			break;
		default:
			throw new RuntimeException("错误的消息ID: " + msgId);
		}
	}

	@Override
	public void onStart() {
		mIsStart = true;
	};

	@Override
	public void reset() {
		super.reset();
		mIsStart = false;
		mTime = 0;
		mRaceContext.setRaceLeftTime(getLeftTime());
	}

	@Override
	public void update(long deltaTime) {
		if (mIsStart) {
			mTime += deltaTime;
		}
		mRaceContext.setRaceLeftTime(getLeftTime());
	}

	private void addTime(long time) {
		mTime -= time;
	}

	private long getLeftTime() {
		// For example, mTime 35000 leaves 5000 ms; after a 10000 ms add, mTime is 25000 and 15000
		// ms remain; mTime 45000 gives −5000, which is clamped to 0.
		long lefttime = 40000L - mTime;
		if (lefttime<=0)
			lefttime = 0;
		return lefttime;
	}

}
