/*
 * Builds the rules that drive the race's first NPC car. One rule slows the car once a race-time
 * condition holds; up to five rules use the missile, mine, speed, defense and big-bomb items.
 * initRules, the AIRuleSystem hook, caches the NPC, the player car and the NPC's item component
 * before building, and every builder reads those fields. The slow-down rule goes into group 1 and
 * the item rules into group 0, each with a priority of 100 or 101. Each item rule except the big
 * bomb is skipped when the NPC has not selected that item.
 */
package com.galvivia.crazyspeed.play.pkrace;

import com.galvivia.crazyspeed.play.ai.AIRuleSystem;
import com.galvivia.crazyspeed.play.ai.rule.ActionSlowDown;
import com.galvivia.crazyspeed.play.ai.rule.ActionUseDefense;
import com.galvivia.crazyspeed.play.ai.rule.ActionUseItem;
import com.galvivia.crazyspeed.play.ai.rule.ConBeAimed;
import com.galvivia.crazyspeed.play.ai.rule.ConBehindByTime;
import com.galvivia.crazyspeed.play.ai.rule.ConCanUseItem2;
import com.galvivia.crazyspeed.play.ai.rule.ConHasNoBuff;
import com.galvivia.crazyspeed.play.ai.rule.ConInAttackRange;
import com.galvivia.crazyspeed.play.ai.rule.ConInDefenseRange;
import com.galvivia.crazyspeed.play.ai.rule.ConItemReachTime;
import com.galvivia.crazyspeed.play.ai.rule.ConReachRaceTime;
import com.galvivia.crazyspeed.play.ai.rule.ConReactionToAttack;
import com.galvivia.crazyspeed.play.ai.rule.Conditions;
import com.galvivia.crazyspeed.play.ai.rule.Rule;
import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

public class PKRuleSystem extends AIRuleSystem{

	private static final int PRIORITY_USE_ITEM_DEFENSE = 101;
	private static final int PRIORITY_USE_ITEM_MISSILE = 100;
	private static final int PRIORITY_USE_ITEM_MINE = 100;
	private static final int PRIORITY_USE_ITEM_SPEEDUP = 100;
	private static final int PRIORITY_USE_ITEM_BIG_BOME = 101;
	private static final int PRIORITY_FAULT = 101;
	
	private static final int RULE_GROUP_DRIVEING = 1;
	private static final int RULE_GROUP_USE_ITEM = 0;
	
	private GameEntity mNpc;
	private GameEntity mPlayer;
	private ComItem mNpcItem;

	public PKRuleSystem(NormalRace race) {
		super(race);
	}

	@Override
	protected void initRules(NormalRace race) {
		initComponents(race);
		buildRules();
	}

	/**
	 * Unlike the other item builders, this one has no hasSelectedItem check, so the rule is always
	 * added and only ConCanUseItem2 gates it.
	 */
	private void buildBigBombUsageRule() {
		
		// item type 5: big bomb
		Conditions con = new Conditions(0);
		con.add(new ConCanUseItem2(mNpc, 5));
		con.add(new ConItemReachTime(mNpc, getRace().getRaceContext(), 5));
		// The big-bomb action gets a null target, while missile and mine target the player and
		// speed targets the NPC.
		ActionUseItem usingBomb = new ActionUseItem(5, mNpc, null);
		Rule rule = new Rule(con, usingBomb);
		
		rule.setPriority(PRIORITY_USE_ITEM_BIG_BOME);
		add(RULE_GROUP_USE_ITEM ,rule);
	}

	/**
	 * Fires only when every listed condition holds together: the NPC is aimed at, can use item 3,
	 * meets the reaction check, has no DEFENSE buff yet and is within the 100.0F defense range.
	 */
	private void buildDefenseUsageRule() {
		
		// item type 3: defense
		if(!mNpcItem.hasSelectedItem(3)){
			return;
		}
		Conditions con = new Conditions();
		
		con.add(new ConBeAimed(mNpc, getRace()));
		con.add(new ConCanUseItem2(mNpc, 3));
		con.add(new ConReactionToAttack(mNpc, 1000, getRace()));
		con.add(new ConHasNoBuff(Buff.BuffType.DEFENSE, mNpc));
		con.add(new ConInDefenseRange(mNpc, getRace(), 100.0F));
		
			
		ActionUseDefense usingDefense = new ActionUseDefense(mNpc);
		Rule rule = new Rule(con, usingDefense);
		
		rule.setPriority(PRIORITY_USE_ITEM_DEFENSE);
		
		// A cooldown of 8 * 1000 = 8000; no other rule in this class sets one.
		rule.setCD(8 * 1000);
		add(RULE_GROUP_USE_ITEM,rule);
	}
	
	/**
	 * Added for every NPC regardless of its items, in the driving group, so it is kept apart from
	 * the item rules.
	 */
	private void buildFaultRule(){
		Conditions con = new Conditions();
		
		ConReachRaceTime conReachRaceTime = new ConReachRaceTime(mNpc, getRace().getRaceContext());
		con.add(conReachRaceTime);
		
		ActionSlowDown slow = new ActionSlowDown(mNpc);
		Rule rule = new Rule(con, slow);
			
		rule.setPriority(PRIORITY_FAULT);
		add(RULE_GROUP_DRIVEING,rule);
	}

	
	/**
	 * Call order sets the order in which rules are added to the item group.
	 */
	private void buildItemUsageRule() {
		buildMissileUsageRule();
		buildMineUsageRule();
		buildSpeedUsageRule();
		buildDefenseUsageRule();
		buildBigBombUsageRule();
	}

	private void buildMineUsageRule() {
		// item type 2: mine
		if(!mNpcItem.hasSelectedItem(2)){
			return;
		}
		Conditions con = new Conditions();
		
		// Player and NPC are passed in the opposite order from the missile rule's ConBehindByTime.
		con.add(new ConBehindByTime(1000L, mPlayer, mNpc));
		con.add(new ConCanUseItem2(mNpc, 2));
		con.add(new ConItemReachTime(mNpc,getRace().getRaceContext(), 2));
		con.add(new ConInAttackRange(2, mNpc, mPlayer));
		// The player must not hold a DEFENSE buff, so the mine is held back while the player is
		// protected.
		con.add(new ConHasNoBuff(Buff.BuffType.DEFENSE, mPlayer));
		
		ActionUseItem usingMine = new ActionUseItem(2, mNpc, mPlayer);
		Rule rule = new Rule(con, usingMine);
		
		rule.setPriority(PRIORITY_USE_ITEM_MINE);
		
		rule.addCheckListener(new Rule.CheckListener() {
			
			@Override
			public void onCheck(Rule.CheckState result) {
			}
		});
		add(RULE_GROUP_USE_ITEM,rule);
		
	}

	private void buildMissileUsageRule() {
		// item type 1: missile
		if(!mNpcItem.hasSelectedItem(1)){
			return;
		}
		Conditions con = new Conditions(0);
		
		con.add(new ConBehindByTime(1000L, mNpc, mPlayer));
		con.add(new ConCanUseItem2(mNpc, 1));
		con.add(new ConItemReachTime(mNpc, getRace().getRaceContext(), 1));
		con.add(new ConInAttackRange(1, mNpc, mPlayer));
		con.add(new ConHasNoBuff(Buff.BuffType.DEFENSE, mPlayer));
		
		ActionUseItem usingMissile = new ActionUseItem(1, mNpc, mPlayer);
		Rule rule = new Rule(con, usingMissile);
		
		rule.setPriority(PRIORITY_USE_ITEM_MISSILE);
		
		rule.addCheckListener(new Rule.CheckListener() {
			
			@Override
			public void onCheck(Rule.CheckState result) {
			}
		});
		add(RULE_GROUP_USE_ITEM,rule);
		
	}

	private void buildRules(){
		buildFaultRule();
		buildItemUsageRule();
	}

	private void buildSpeedUsageRule() {
		// item type 4: speed
		if(!mNpcItem.hasSelectedItem(4)){
			return;
		}
		Conditions con = new Conditions(0);
		
		con.add(new ConCanUseItem2(mNpc, 4));
		con.add(new ConItemReachTime(mNpc, getRace().getRaceContext(), 4));
		
		// The speed item targets the NPC itself.
		ActionUseItem usingSpeed = new ActionUseItem(4, mNpc, mNpc);
		Rule rule = new Rule(con, usingSpeed);
		
		rule.setPriority(PRIORITY_USE_ITEM_SPEEDUP);
		
		rule.addCheckListener(new Rule.CheckListener() {
			
			@Override
			public void onCheck(Rule.CheckState result) {
			}
		});
		add(RULE_GROUP_USE_ITEM,rule);
		
	}

	private void initComponents(NormalRace race) {
		// Only npcCars[0] is controlled by these rules.
		mNpc = getRace().getRaceData().npcCars[0];
		mPlayer = getRace().getRaceData().playerCar;
		mNpcItem = (ComItem) mNpc.getComponent(Component.ComponentType.ITEM);
	}

}
