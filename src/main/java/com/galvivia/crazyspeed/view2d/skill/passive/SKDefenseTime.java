/*
 * Holds six defense-duration levels, 0 to 5, built in the constructor. The shield time in
 * milliseconds runs 1000, 2000, 3000, 3500, 4000, 6000. getContinueTime finds the row whose mLevel
 * equals the requested level, so the SkillTree level that Defense.getContinueTime reads maps
 * straight to these values.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

public class SKDefenseTime extends SkillBase {
	private static final int NAME = R.string.TITLE_DEFENCE_EXPERT;
	
	public SKDefenseTime() {
		initLevelInfo();
	}
	
	/**
	 * 根据防御等级返回防御时间
	 * @param level
	 */
	public long getContinueTime(int level) {
		// This is a linear search over the rows, and the downcast is valid because initLevelInfo
		// adds only DefenseTimeInfo. For example, level 3 returns 3500, while a level with no row
		// returns -1.
		for (SkillInfo info : mSikllInfo) {
			if (info.mLevel == level) {
				DefenseTimeInfo defenseInfo = (DefenseTimeInfo) info;
				return defenseInfo.mAddContinueTime;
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
			DefenseTimeInfo info = new DefenseTimeInfo();
			// Level 0 still gives a 1000 ms shield and leaves mPower unset.
			info.mLevel = 0;
			info.mUpGradeGold = 11;
			info.mUpGradePrizeCup = 0;
			info.mAddContinueTime = (long)1000;		// 防御持续时间(毫秒)
			mSikllInfo.add(info);
		}
		
		// 1
		{
			DefenseTimeInfo info = new DefenseTimeInfo();
			info.mLevel = 1;
			info.mUpGradeGold = 26;
			info.mUpGradePrizeCup = 0;
			info.mAddContinueTime = (long)2000;
			info.mPower = 5;
			mSikllInfo.add(info);
		}

		// 2
		{
			DefenseTimeInfo info = new DefenseTimeInfo();
			info.mLevel = 2;
			info.mUpGradeGold = 31;
			info.mUpGradePrizeCup = 0;
			info.mAddContinueTime = (long)3000;
			info.mPower = 10;
			mSikllInfo.add(info);
		}
		
		// 3
		{
			DefenseTimeInfo info = new DefenseTimeInfo();
			info.mLevel = 3;
			info.mUpGradeGold = 127;
			info.mUpGradePrizeCup = 0;
			info.mAddContinueTime = (long)3500;
			info.mPower = 23;
			mSikllInfo.add(info);
		}

		// 4
		{
			DefenseTimeInfo info = new DefenseTimeInfo();
			info.mLevel = 4;
			info.mUpGradeGold = 350;
			info.mUpGradePrizeCup = 0;
			info.mAddContinueTime = (long)4000;
			info.mPower = 72;
			mSikllInfo.add(info);
		}

		// 5
		{
			DefenseTimeInfo info = new DefenseTimeInfo();
			info.mLevel = 5;
			// This is the top row: upgrade gold is 0, and the time jumps by 2000 ms from level 4.
			info.mUpGradeGold = 0;
			info.mUpGradePrizeCup = 0;
			info.mAddContinueTime = (long)6000;
			info.mPower = 110;
			mSikllInfo.add(info);
		}
	}
	
	/**
	 * 技能等级信息
	 */
	class DefenseTimeInfo extends SkillInfo {
		/** 防御的持续时间 */
		public long mAddContinueTime;
	}
}
