/*
 * Base game system that holds two rule groups built for the race. onCreate calls the subclass's
 * initRules, which registers rules through add, so onCreate must run before update does anything.
 * update ticks the groups in index order.
 */
package com.galvivia.crazyspeed.play.ai;

import com.galvivia.crazyspeed.play.ai.rule.Rule;
import com.galvivia.crazyspeed.play.ai.rule.RuleGroup;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.system.GameSystem;

/**
 * AI 规则系统
 */
public abstract class AIRuleSystem extends GameSystem{

	protected static final int MAX_RULE_GROUPS = 2;
	
	protected RuleGroup[] mRuleGroups = new RuleGroup[MAX_RULE_GROUPS];
	
	protected NormalRace mRace;
	
	public AIRuleSystem (NormalRace race) {
		super(race.getGameContext());
		
		for (int i = 0; i < MAX_RULE_GROUPS; i++) {
			mRuleGroups[i] = new RuleGroup(race);
		}
		mRace = race;
		
	}
	
	protected final NormalRace getRace() {
		return mRace;
	}
	
	/**
	 * groupIndex must be 0 or 1; any other value throws an array index exception.
	 */
	public final void add (int groupIndex, Rule miner) {
		mRuleGroups[groupIndex].add(miner);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		initRules(mRace);
		
	}
	
	protected abstract void initRules (NormalRace race);
	
	@Override
	public void update(long delta) {
		for (int i = 0; i < mRuleGroups.length; i++) {
			mRuleGroups[i].update(delta);
		}
	}

	
	
	
}
