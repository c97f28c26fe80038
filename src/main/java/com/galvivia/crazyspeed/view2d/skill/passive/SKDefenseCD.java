/*
 * Holds six defense-cooldown levels, 0 to 5, built in the constructor. The cooldown in
 * milliseconds falls by 1000 per level, from 38000 at level 0 to 34000 at level 4, then to 30000
 * at level 5. getCD finds a row by mLevel and widens the int field to long.
 */
package com.galvivia.crazyspeed.view2d.skill.passive;

import com.galvivia.crazyspeed.R;
import com.belletra.f3d.platform.PlatformInfo;

import java.util.ArrayList;

public class SKDefenseCD extends SkillBase {
	private static final int NAME = R.string.TITLE_DEFENCE_COLD;
	
	public SKDefenseCD() {
		initLevelInfo();
	}
	
	/**
	 * 根据防御等级返回防御cd时间
	 * @param level
	 */
	public long getCD(int level) {
		// The search goes by mLevel, not by index, and the cast holds because only DefenseCDInfo
		// rows are added. An unknown level returns -1, which Defense.getCD_3D and
		// Skill.getFullCDTime pass on unchanged.
		for (SkillInfo info : mSikllInfo) {
			if (info.mLevel == level) {
				DefenseCDInfo defenseInfo = (DefenseCDInfo) info;
				return defenseInfo.mCutDefenseCD;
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
			DefenseCDInfo info = new DefenseCDInfo();
			info.mLevel = 0;
			// Level 0 costs 1 gold to upgrade and has no mPower set.
			info.mUpGradeGold = 1;
			info.mUpGradePrizeCup = 0;
			info.mCutDefenseCD = 38000;
			mSikllInfo.add(info);
		}
		
		// 1
		{
			DefenseCDInfo info = new DefenseCDInfo();
			info.mLevel = 1;
			info.mUpGradeGold = 5;
			info.mUpGradePrizeCup = 0;
			info.mCutDefenseCD = 37000;
			info.mPower = 12;
			mSikllInfo.add(info);
		}

		// 2
		{
			DefenseCDInfo info = new DefenseCDInfo();
			info.mLevel = 2;
			info.mUpGradeGold = 57;
			info.mUpGradePrizeCup = 0;
			info.mCutDefenseCD = 36000;
			info.mPower = 19;
			mSikllInfo.add(info);
		}
		
		// 3
		{
			DefenseCDInfo info = new DefenseCDInfo();
			info.mLevel = 3;
			info.mUpGradeGold = 150;
			info.mUpGradePrizeCup = 0;
			info.mCutDefenseCD = 35000;
			info.mPower = 31;
			mSikllInfo.add(info);
		}

		// 4
		{
			DefenseCDInfo info = new DefenseCDInfo();
			info.mLevel = 4;
			info.mUpGradeGold = 420;
			info.mUpGradePrizeCup = 0;
			info.mCutDefenseCD = 34000;
			info.mPower = 64;
			mSikllInfo.add(info);
		}

		// 5
		{
			DefenseCDInfo info = new DefenseCDInfo();
			info.mLevel = 5;
			// This is the last row: upgrade gold is 0, and the 4000 ms drop from level 4 is the
			// largest step.
			info.mUpGradeGold = 0;
			info.mUpGradePrizeCup = 0;
			info.mCutDefenseCD = 30000;
			info.mPower = 155;
			mSikllInfo.add(info);
		}
	}
	
	/**
	 * 技能等级信息
	 */
	class DefenseCDInfo extends SkillInfo {
		/** 防御冷却时间(毫秒) */
		public int mCutDefenseCD;
	}
}
