/*
 * Holds up to MAX_RULES rules and, on each update, checks all of them before running actions.
 * Among the rules that pass, every rule whose priority equals the highest passing priority has its
 * action run, in order of addition, so ties all act.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.debug.Debug;

/**
 * 规则组
 */
public class RuleGroup extends RaceGameSystem
{
	private static final int MAX_RULES = 8;

	private int mReadyRuleCount;

	private int mActionRuleCount;

	private int mRuleCount;

	private int[] mReadyRules;

	private int[] mActionRules;

	private Rule[] mRules;

	private int mHighestPriority = 0;

	public RuleGroup(NormalRace race)
	{
		super(race.getGameContext());
		init(race);
	}

	public final void add(Rule rule)
	{
		// The slot is written before the assertion, so a rule beyond MAX_RULES fails at the array
		// store.
		mRules[mRuleCount++] = rule;
		Debug.assertTrue(mRuleCount <= MAX_RULES);
	}

	@Override
	public final void update(long deltaTime)
	{
		checkRule(deltaTime);

		doAction(deltaTime);
	}

	private void checkRule(long deltaTime)
	{
		mReadyRuleCount = 0;
		mActionRuleCount = 0;
		// The highest priority restarts at 0 each frame, so a passing rule with a negative
		// priority never equals it and never acts.
		mHighestPriority = 0;

		/** 规则检测 */
		for (int i = 0; i < mRuleCount; i++)
		{
			if (mRules[i].check(deltaTime))
			{
				mReadyRules[mReadyRuleCount++] = i;
				int p = mRules[i].getPriority();
				// Keeps the running maximum of the passing priorities.
				if (mHighestPriority > p)
				{
					p = mHighestPriority;
				}
				mHighestPriority = p;
			}
		}

		/** 选出最高优先级的规则 */
		for (int i = 0; i < mReadyRuleCount; i++)
		{
			Debug.assertTrue(mRules[mReadyRules[i]].getPriority() <= mHighestPriority);
			// Example: passing rules with priorities 1, 3 and 3 give a highest of 3, so both
			// priority-3 rules act and the priority-1 rule does not.
			if (mRules[mReadyRules[i]].getPriority() == mHighestPriority)
			{
				mActionRules[mActionRuleCount++] = mReadyRules[i];
			}
			// Slots are reset to -1 after use, though only the first count entries are ever read.
			mReadyRules[i] = -1;
		}
	}

	private void doAction(long deltaTime)
	{
		for (int i = 0; i < mActionRuleCount; i++)
		{
			mRules[mActionRules[i]].action(deltaTime);
			mActionRules[i] = -1;
		}
	}

	private void init(NormalRace screen)
	{
		mRules = new Rule[MAX_RULES];
		mRuleCount = 0;
		mReadyRules = new int[MAX_RULES];
		mActionRules = new int[MAX_RULES];
		for (int i = 0; i < MAX_RULES; i++)
		{
			mReadyRules[i] = -1;
			mActionRules[i] = -1;
		}
	}
}
