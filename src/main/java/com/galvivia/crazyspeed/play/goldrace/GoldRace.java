/*
 * Runs the gold race on top of Race. It resets the static prize multiplier and big-gold flag to 1
 * and false, and raises the jPCT far plane for as long as the race lives.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceSystemFactory;
import com.threed.jpct.Config;

/**
 * Race 类，描述 race 逻辑流程
 * 
 */
public class GoldRace extends Race {

	public static int PRIZE_MULIT = 1;
	public static boolean GIVE_BIG_GOLD = false;
	private float mBackedFarPlane;

	public GoldRace(GoldRaceData raceData, RaceSystemFactory systemFactory) {
		super(raceData, systemFactory);
		PRIZE_MULIT = 1;
	}

	@Override
	public GoldRaceData getRaceData() {
		return (GoldRaceData) super.getRaceData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		GIVE_BIG_GOLD = false;
		PRIZE_MULIT = 1;

		// Puts back the far plane saved in onEntry; if onEntry never ran, the field still holds 0.
		Config.farPlane  = mBackedFarPlane;
	}

	@Override
	protected void onEntry() {
		super.onEntry();
		mBackedFarPlane = Config.farPlane;
		// 加大farPlane，避免背景被裁减
		Config.farPlane = 2500;
	}

}
