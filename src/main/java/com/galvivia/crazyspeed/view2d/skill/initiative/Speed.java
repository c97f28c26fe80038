/*
 * Gives the speed item's cooldown and duration from the player's SPEED_CD and SPEED_TIME levels,
 * via the speedCD and speedTime tables, which exist only after Skill.init.
 */
package com.galvivia.crazyspeed.view2d.skill.initiative;

import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.view2d.skill.Skill;

public class Speed {
	
	/**
	 * 返回加速道具的持续cd时间
	 * 3D版本
	 * @param skill
	 * @return
	 */
	public static long getCD_3D(SkillTree skill) {
		int lv = skill.getSkillLV(Skill.SPEED_CD);
		long cd = Skill.speedCD.getCD(lv);
		
		return cd;
	}
	
	/**
	 * 返回加速道具的持续时间
	 * @param skill
	 * @return
	 */
	public static long getContinueTime(SkillTree skill) {
		int lv = skill.getSkillLV(Skill.SPEED_TIME);
		long continueTime = Skill.speedTime.getContinueTime(lv);
		
		return continueTime;
	}
}
