/*
 * Builds the skill tables once as static state. init creates one object per skill and stores it
 * twice: in a public static field, and in a SparseArray keyed by the skill ID constants.
 * getSkillInfo and getSkillName read from that array. The initiative helpers Defense, Mine and
 * Speed read the typed fields, so init must run before any of them, because every field is null
 * until then. getFullCDTime sends an item type number to the matching initiative class.
 */
package com.galvivia.crazyspeed.view2d.skill;

import android.util.SparseArray;

import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.galvivia.crazyspeed.view2d.skill.initiative.BigBomb;
import com.galvivia.crazyspeed.view2d.skill.initiative.Defense;
import com.galvivia.crazyspeed.view2d.skill.initiative.Mine;
import com.galvivia.crazyspeed.view2d.skill.initiative.Missile;
import com.galvivia.crazyspeed.view2d.skill.initiative.Speed;
import com.galvivia.crazyspeed.view2d.skill.passive.SKDefenseAbsor;
import com.galvivia.crazyspeed.view2d.skill.passive.SKDefenseCD;
import com.galvivia.crazyspeed.view2d.skill.passive.SKDefenseTime;
import com.galvivia.crazyspeed.view2d.skill.passive.SKMineCD;
import com.galvivia.crazyspeed.view2d.skill.passive.SKMineHit;
import com.galvivia.crazyspeed.view2d.skill.passive.SKMinePower;
import com.galvivia.crazyspeed.view2d.skill.passive.SKMissileCD;
import com.galvivia.crazyspeed.view2d.skill.passive.SKMissileHit;
import com.galvivia.crazyspeed.view2d.skill.passive.SKMissilePower;
import com.galvivia.crazyspeed.view2d.skill.passive.SKMissileRange;
import com.galvivia.crazyspeed.view2d.skill.passive.SKSpeedCD;
import com.galvivia.crazyspeed.view2d.skill.passive.SKSpeedTime;
import com.galvivia.crazyspeed.view2d.skill.passive.SkillBase;
import com.galvivia.crazyspeed.view2d.skill.passive.SkillInfo;
import com.belletra.f3d.debug.Debug;

/**
 * 此类负责创建和管理所有的技能属性
 * 
 */
public class Skill {
	
	// 最大技能数目
	public static final int MAX_SKILLS = 12;
	
	// --------------------
	// 技能索引
	public static final int MISSILE_HIT = 11;
	/**
	 * IDs are grouped by tens: 11-14 missile, 21-23 mine, 31-33 defense, 41-42 speed. They are
	 * both the mMap keys and the values passed to SkillTree.getSkillLV, so changing one changes
	 * both lookups.
	 */
	public static final int MISSILE_POWER = 12;
	public static final int MISSILE_RANGE = 13;
	public static final int MISSILE_CD = 14;
	
	public static final int MINE_POWER = 21;
	public static final int MINE_HIT = 22;
	public static final int MINE_CD = 23;

	public static final int DEFENSE_TIME = 31;
	public static final int DEFENSE_ABSOR = 32;
	public static final int DEFENSE_CD = 33;

	public static final int SPEED_TIME = 41;
	public static final int SPEED_CD = 42;

	
	// 所有技能集合, key-value = 技能ID-技能基类
	private static SparseArray<SkillBase> mMap;
	
	// 以下为各个不同等级的技能集合
	public static SKMissilePower missilePower;
	public static SKMissileHit missileHit;
	public static SKMissileRange missileRange;
	public static SKMissileCD missileCD;
	
	public static SKMinePower minePower;
	public static SKMineHit mineHit;
	public static SKMineCD mineCD;
	
	public static SKDefenseTime defenseTime;
	public static SKDefenseAbsor defenseAbsor;
	public static SKDefenseCD defenseCD;
	
	public static SKSpeedTime speedTime;
	public static SKSpeedCD speedCD;
	
	
	/**
	 * 获取技能等级信息
	 * @param id: 技能ID
	 * @param level: 技能等级
	 * @return
	 */
	public static SkillInfo getSkillInfo(int id, int level) {
		Debug.assertNotNull(mMap);
		
		// An id that init never put makes SparseArray.get return null, and the next line then
		// throws NullPointerException.
		SkillBase base = mMap.get(id);
		
		// This reads by list position, which matches mLevel only while a table adds its rows in
		// level order from 0, as the shown tables do; for example, level 3 reads the fourth row.
		SkillInfo info = base.mSikllInfo.get(level);
		Debug.assertNotNull(info);
		
		return info;
	}
	
	/**
	 * 获取某个技能的名字
	 * @param id: 技能ID
	 * @return: 技能名字
	 */
	public static String getSkillName(int id) {
		Debug.assertNotNull(mMap);
		
		// The name comes from the subclass's getName, which in the shown tables resolves a string
		// resource through PlatformInfo on each call.
		String name = mMap.get(id).getName();
		Debug.assertNotNull(name);
		
		return name;
	}
	
	/**
	 * 获得特定道具的完整cd时间 
	 * @param type: 道具种类
	 * @param info: 各个技能状态
	 * @return: cd时间 (ms)
	 */
	public static long getFullCDTime(int type, SkillTree info) {
		long cd = (long) 0;
		
		// Case 5 returns BigBomb's fixed 3,600,000 ms and ignores info. Any number outside 1-5,
		// including 0, throws.
		switch (type) {
		case 1: // 导弹
			cd = Missile.getCD_3D(info);
			break;
			
		case 2: // 地雷
			cd = Mine.getCD_3D(info);
			break;
			
		case 3: // 防御
			cd = Defense.getCD_3D(info);
			break;
			
		case 4: // 加速
			cd = Speed.getCD_3D(info);
			break;
			
		case 5: // 大炸弹
			cd = BigBomb.getCD_3D(info);
			break;
			
		default:
			throw new RuntimeException("错误的道具类型: " + type);
		}
		
		return cd;
	}
	
	/**
	 * 初始化技能,创建各个技能对象并放入集合
	 */
	public static void init() {
		// --------------- 初始化list --------------- 
		mMap = new SparseArray<SkillBase>(MAX_SKILLS);
		
		// --------------- 攻击 --------------- 
		{
			// 攻击威力
			missilePower = new SKMissilePower();
			// Calling init again replaces both the static fields and mMap with fresh instances.
			mMap.put(MISSILE_POWER, missilePower);
			
			// 攻击命中
			missileHit = new SKMissileHit();
			mMap.put(MISSILE_HIT, missileHit);
			
			// 攻击距离
			missileRange = new SKMissileRange();
			mMap.put(MISSILE_RANGE, missileRange);
			
			// 攻击冷却
			missileCD =  new SKMissileCD();
			mMap.put(MISSILE_CD, missileCD);
		}
		
		// --------------- 地雷 --------------- 
		{
			// 地雷威力
			minePower = new SKMinePower();
			mMap.put(MINE_POWER, minePower);
			
			// 地雷命中
			mineHit = new SKMineHit();
			mMap.put(MINE_HIT, mineHit);
			
			// 地雷冷却
			mineCD =  new SKMineCD();
			mMap.put(MINE_CD, mineCD);
		}
		
		// --------------- 防御 --------------- 
		{
			// 防御吸收
			defenseAbsor = new SKDefenseAbsor();
			// Insertion order does not matter: putting DEFENSE_ABSOR (32) before DEFENSE_TIME (31)
			// gives the same keyed lookups.
			mMap.put(DEFENSE_ABSOR, defenseAbsor);
			
			// 防御时间
			defenseTime = new SKDefenseTime();
			mMap.put(DEFENSE_TIME, defenseTime);
			
			// 防御冷却
			defenseCD =  new SKDefenseCD();
			mMap.put(DEFENSE_CD, defenseCD);
		}

		// --------------- 加速 --------------- 
		{
			// 加速时间
			speedTime = new SKSpeedTime();
			mMap.put(SPEED_TIME, speedTime);
			
			// 加速冷却
			speedCD =  new SKSpeedCD();
			// After this put, mMap holds 12 entries, matching the MAX_SKILLS initial capacity.
			mMap.put(SPEED_CD, speedCD);
		}
	}
}
