/*
 * Fixed big-bomb timings in milliseconds: a cooldown of HOUR (3,600,000) that ignores the
 * SkillTree, and a wait of 4 * SECOND = 4000.
 */
package com.galvivia.crazyspeed.view2d.skill.initiative;

import com.galvivia.crazyspeed.play.normalrace.SkillTree;

public class BigBomb {
	private static final long SECOND = 1000;
	private static final long HOUR = 1000 * 60 * 60;
	
	/**
	 * 返回bigBomb的持续cd时间
	 * 3D版本
	 * @return
	 */
	public static long getCD_3D(SkillTree skill) {
		long cd = HOUR;
		
		return cd;
	}
	
	/**
	 * 返回道具使用的等待时间
	 * 持续时间
	 * @return
	 */
	public static long getWait() {
		long wait = 4 * SECOND;
		
		return wait;
	}
}
