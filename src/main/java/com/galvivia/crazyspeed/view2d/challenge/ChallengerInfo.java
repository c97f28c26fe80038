/*
 * Serializable entry for a challenger or the player in a challenge, with ranking, car, prizes,
 * state flags and AI data.
 */
package com.galvivia.crazyspeed.view2d.challenge;

import com.galvivia.crazyspeed.play.data.MulitPlayerData;

import java.io.Serializable;

public class ChallengerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int mId;
	/**
	 * Starts as an empty array rather than null, so the prizes can be looped over without a null
	 * check.
	 */
	public ChallengePrize[] mPrize = new ChallengePrize[0];
	public String mName; // 挑战者名字
	public int mRanking; // 名次
	public int mFighting; // 战斗力
	public int mUseCarIndex; // 使用车的index
	public int mCarLevel; // 车的等级
	public int mState; // 状态
	public int mType; // 0=挑战者；1=自己
	public int mTendency; //0=下降, 1=上升
	public int isBeChallenge; //可以被挑战
	public int ispk; //可以挑战
	/**
	 * Created at construction, so each new instance gets its own MulitPlayerData object.
	 */
	public MulitPlayerData AIData = new MulitPlayerData();
	public int revengeId;
}
