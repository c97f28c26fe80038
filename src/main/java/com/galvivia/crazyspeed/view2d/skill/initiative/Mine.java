/*
 * Gives mine item values. The attack range comes from item attribute data. Cooldown, prize info
 * and wait come from the player's mine levels, looked up in the tables built by Skill.init, which
 * must have run first.
 */
package com.galvivia.crazyspeed.view2d.skill.initiative;

import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.play.item.data.ItemAttributeProjectile;
import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.view2d.skill.Skill;
import com.galvivia.crazyspeed.view2d.skill.passive.SKMineHit;

public class Mine {
	
	/**
	 * 返回Mine的限制攻击范围
	 * @return
	 */
	public static float getAttackRange() {
		// 2: 地雷道具类型
		ItemAttributeProjectile attri = (ItemAttributeProjectile) Item.getInstance().getAttribute(2);
		// The cast needs attribute 2 to be an ItemAttributeProjectile; any other type throws
		// ClassCastException.
		float range = attri.range;
		
		return range;
	}
	
	/**
	 * 返回地雷的持续cd时间 
	 * 3D版本
	 * @param skill
	 * @return  毫秒
	 */
	public static long getCD_3D(SkillTree skill) {
		int lv = skill.getSkillLV(Skill.MINE_CD);
		// Level 0 gives 45000 ms and level 5 gives 35000 ms; a level with no row gives -1.
		long cd = Skill.mineCD.getCD(lv);
		
		return cd;
	}

	/**
	 * 返回地雷的获奖信息. 具体看MinePrizeInfo类
	 * @param skill
	 * @return
	 */
	public static SKMineHit.MinePrizeInfo getPrizeInfo(SkillTree skill) {
		int lv = skill.getSkillLV(Skill.MINE_HIT);
		SKMineHit.MinePrizeInfo prize = Skill.mineHit.getPrizeInfo(lv);
		
		return prize;
	}
	
	/**
	 * 返回道具使用的等待时间
	 * 持续时间
	 * @param skill
	 * @return
	 */
	public static long getWait(SkillTree skill) {
		// The wait is keyed by the MINE_POWER level, not by a separate skill.
		int lv = skill.getSkillLV(Skill.MINE_POWER);
		long wait = Skill.minePower.getWait(lv);
		
		return wait;
	}
}
