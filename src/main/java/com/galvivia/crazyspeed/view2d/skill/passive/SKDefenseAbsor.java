/*
 * Holds six defense-absorb levels, 0 to 5, built once in the constructor. Each row holds upgrade
 * gold, prize cups, mPower and how many bullets the defense item absorbs, which rises by one per
 * level. getAbsorCount matches rows by mLevel, so its lookups do not depend on list position.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

public class SKDefenseAbsor extends SkillBase {
	private static final int NAME = R.string.TITLE_DEFENCE_ABSORB;
	
	public SKDefenseAbsor() {
		initLevelInfo();
	}
	
	/**
	 * 根据防御等级返回吸收子弹个数
	 * @param level
	 */
	public int getAbsorCount(int level) {
		// This is a linear scan over six rows. The cast is valid because initLevelInfo adds only
		// DefenseInfo rows. A level with no row, such as -1 or 6, falls through to -1.
		for (SkillInfo info : mSikllInfo) {
			if (info.mLevel == level) {
				DefenseInfo defenseInfo = (DefenseInfo) info;
				return defenseInfo.mAbsorCount;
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
			DefenseInfo info = new DefenseInfo();
			// Level 0 absorbs nothing and leaves mPower unset.
			info.mLevel = 0;
			info.mUpGradeGold = 3;
			info.mUpGradePrizeCup = 0;
			info.mAbsorCount = 0;
			mSikllInfo.add(info);
		}
		
		// 1
		{
			DefenseInfo info = new DefenseInfo();
			info.mLevel = 1;
			info.mUpGradeGold = 19;
			info.mUpGradePrizeCup = 0;
			info.mAbsorCount = 1;
			info.mPower = 12;
			mSikllInfo.add(info);
		}

		// 2
		{
			DefenseInfo info = new DefenseInfo();
			info.mLevel = 2;
			info.mUpGradeGold = 37;
			info.mUpGradePrizeCup = 0;
			info.mAbsorCount = 2;
			info.mPower = 18;
			mSikllInfo.add(info);
		}
		
		// 3
		{
			DefenseInfo info = new DefenseInfo();
			info.mLevel = 3;
			info.mUpGradeGold = 95;
			info.mUpGradePrizeCup = 0;
			info.mAbsorCount = 3;
			info.mPower = 34;
			mSikllInfo.add(info);
		}

		// 4
		{
			DefenseInfo info = new DefenseInfo();
			info.mLevel = 4;
			info.mUpGradeGold = 120;
			info.mUpGradePrizeCup = 0;
			info.mAbsorCount = 4;
			info.mPower = 81;
			mSikllInfo.add(info);
		}

		// 5
		{
			DefenseInfo info = new DefenseInfo();
			info.mLevel = 5;
			// Level 5 is the last row, and its upgrade gold is 0.
			info.mUpGradeGold = 0;
			info.mUpGradePrizeCup = 0;
			info.mAbsorCount = 5;
			info.mPower = 148;
			mSikllInfo.add(info);
		}
	}
	
	/**
	 * 技能等级信息
	 */
	class DefenseInfo extends SkillInfo {
		/** 防御吸收子弹的个数 */
		public int mAbsorCount;
	}
}
