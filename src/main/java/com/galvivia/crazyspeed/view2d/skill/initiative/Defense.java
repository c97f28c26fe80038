/*
 * Turns the player's defense skill levels into item values. Each method reads one level from the
 * SkillTree by a Skill ID constant, then looks it up in the table object that Skill.init created.
 */
package com.galvivia.crazyspeed.view2d.skill.initiative;

import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.view2d.skill.Skill;

public class Defense {
	
	/**
	 * 返回防御道具吸收子弹的个数 
	 * @param skill
	 * @return
	 */
	public static int getAbsorCount(SkillTree skill) {
		int lv = skill.getSkillLV(Skill.DEFENSE_ABSOR);
		// This returns -1 when lv has no row (outside 0-5), since the table search finds nothing.
		int count = Skill.defenseAbsor.getAbsorCount(lv);
		
		return count;
	}
	
	/**
	 * 返回防御道具的持续cd时间
	 * 3D模式版本
	 * @param skill
	 * @return
	 */
	public static long getCD_3D(SkillTree skill) {
		int lv = skill.getSkillLV(Skill.DEFENSE_CD);
		long cd = Skill.defenseCD.getCD(lv);
		
		return cd;
	}
	
	/**
	 * 返回防御道具的持续时间
	 * @param skill
	 * @return
	 */
	public static long getContinueTime(SkillTree skill) {
		int lv = skill.getSkillLV(Skill.DEFENSE_TIME);
		long continueTime = Skill.defenseTime.getContinueTime(lv);
		
		return continueTime;
	}
}
