/*
 * Holds six mine-cooldown levels, 0 to 5, created in the constructor. Mine.getCD_3D reads the
 * player's MINE_CD level, and getCD returns the matching cooldown in milliseconds, from 45000 at
 * level 0 down to 35000 at level 5. Rows are matched by mLevel, not by list position.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

public class SKMineCD extends SkillBase {
	private static final int NAME = R.string.TITLE_MINE_EXPERT;
	
	public SKMineCD() {
		initLevelInfo();
	}
	
	/**
	 * 根据地雷等级获取冷却时间
	 * @param level: 地雷等级
	 */
	public long getCD(int level) {
		// The cast is valid because only MineCDInfo rows are added. A level with no row, such as
		// 6, returns -1 instead of throwing.
		for (SkillInfo info : mSikllInfo) {
			if (info.mLevel == level) {
				MineCDInfo mineInfo = (MineCDInfo) info;
				return mineInfo.mCutMissileCD;
			}
		}
		return -1;
	}

	@Override
	public String getName() {
		return PlatformInfo.getSingleton().getString(NAME);
	}

	private void initLevelInfo() {
		mSikllInfo = new ArrayList<SkillInfo>();
		
		// 0
		{
			MineCDInfo info = new MineCDInfo();
			info.mLevel = 0;
			info.mUpGradeGold = 1;
			info.mUpGradePrizeCup = 0;
			// 45 * 1000 = 45000 ms; the int product fits easily, and getCD widens it to long.
			info.mCutMissileCD = 45 * 1000;
			mSikllInfo.add(info);
		}
		
		// 1
		{
			MineCDInfo info = new MineCDInfo();
			info.mLevel = 1;
			info.mUpGradeGold = 2;
			info.mUpGradePrizeCup = 0;
			info.mCutMissileCD = 44 * 1000;
			info.mPower = 4;
			mSikllInfo.add(info);
		}

		// 2
		{
			MineCDInfo info = new MineCDInfo();
			info.mLevel = 2;
			info.mUpGradeGold = 75;
			info.mUpGradePrizeCup = 0;
			info.mCutMissileCD = 42 * 1000;
			info.mPower = 24;
			mSikllInfo.add(info);
		}
		
		// 3
		{
			MineCDInfo info = new MineCDInfo();
			info.mLevel = 3;
			info.mUpGradeGold = 170;
			info.mUpGradePrizeCup = 0;
			info.mCutMissileCD = 40 * 1000;
			info.mPower = 31;
			mSikllInfo.add(info);
		}

		// 4
		{
			MineCDInfo info = new MineCDInfo();
			info.mLevel = 4;
			info.mUpGradeGold = 575;
			info.mUpGradePrizeCup = 0;
			info.mCutMissileCD = 39 * 1000;
			info.mPower = 59;
			mSikllInfo.add(info);
		}

		// 5
		{
			MineCDInfo info = new MineCDInfo();
			info.mLevel = 5;
			// This is the last row: upgrade gold is 0, and the cooldown drops 4000 ms from level
			// 4.
			info.mUpGradeGold = 0;
			info.mUpGradePrizeCup = 0;
			info.mCutMissileCD = 35 * 1000;
			info.mPower = 165;
			mSikllInfo.add(info);
		}
	}
	
	/**
	 * 技能等级信息
	 */
	class MineCDInfo extends SkillInfo {
		/** 地雷冷却时间(毫秒) */
		public int mCutMissileCD;
	}
}
