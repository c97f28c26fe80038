/*
 * Each static method reads one skill's level from the given SkillTree and converts it through the
 * matching lookup held in a static field of Skill to get one missile stat. The methods keep no
 * state of their own and can be called in any order.
 */
package com.galvivia.crazyspeed.view2d.skill.initiative;

import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.view2d.skill.Skill;
import com.galvivia.crazyspeed.view2d.skill.passive.SKMissileHit;

public class Missile {
	
	/**
	 * 返回Missile的限制攻击范围
	 * @return
	 */
	public static int getAttackRange(SkillTree skill) {
		int lv = skill.getSkillLV(Skill.MISSILE_RANGE);
		int range = Skill.missileRange.getRange(lv);
		
		return range;
	}
	
	/**
	 * 返回导弹的持续cd时间 
	 * 3D版本
	 * @param skill
	 * @return
	 */
	public static long getCD_3D(SkillTree skill) {
		int lv = skill.getSkillLV(Skill.MISSILE_CD);
		long cd = Skill.missileCD.getCD(lv);
		
		return cd;
	}
	
	/**
	 * 导弹攻击发射的数量
	 * @return
	 */
	public static int getMissileNum(SkillTree skill) {
		int lv = skill.getSkillLV(Skill.MISSILE_POWER);
		int num = Skill.missilePower.getMissileNum(lv);
		
		return num;
	}

	/**
	 * 获取导弹命中技能的加速信息. 具体看MissileSpeedUpInfo类
	 * @param skill
	 * @return
	 */
	public static SKMissileHit.MissileSpeedUpInfo getSpeedUpInfo(SkillTree skill) {
		int lv = skill.getSkillLV(Skill.MISSILE_HIT);
		SKMissileHit.MissileSpeedUpInfo info = Skill.missileHit.getSpeedUpInfo(lv);
		
		return info;
	}
	
	/**
	 * 返回道具使用的等待时间
	 * 持续时间
	 * @param skill
	 * @return
	 */
	public static long getWait(SkillTree skill) {
		// This reads the same MISSILE_POWER level as getMissileNum, so changing that one level
		// changes both the missile count and this wait.
		int lv = skill.getSkillLV(Skill.MISSILE_POWER);
		long wait = Skill.missilePower.getHidWait(lv);
		
		return wait;
	}
}
