package com.galvivia.crazyspeed.play.goldrace;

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
		// 4105: add time message
		race.registerMessageListener(4105, this);
	}

	@Override
	public void handleMessage(int msgId, Object[] params) {
		switch (msgId) {
		case 4105:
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
		long lefttime = 40000L - mTime;
		if (lefttime<=0)
			lefttime = 0;
		return lefttime;
	}

}
