/*
 * Combines child conditions with AND or OR and is itself a Condition, so groups can nest. check
 * evaluates the children in insertion order and stops once the combined result changes from its
 * starting value. onAddedToRule is passed on to each child.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.belletra.f3d.debug.Debug;

import java.util.ArrayList;

/**
 * 带多个条件的条件集合,并且带状态
 */
public class Conditions implements Rule.Condition
{
	public static final int AND = 0;

	public static final int OR = 1;

	private int mState;

	private ArrayList<Rule.Condition> mArrayList;

	public Conditions()
	{
		mArrayList = new ArrayList<Rule.Condition>(4);
		setState(AND);
	}

	public Conditions(int state)
	{
		mArrayList = new ArrayList<Rule.Condition>(4);
		setState(state);
	}

	public void add(Rule.Condition con)
	{
		mArrayList.add(con);
	}

	@Override
	public boolean check(long deltaTime)
	{
		int size = mArrayList.size();
		Debug.assertTrue(size > 0);
		// AND starts true and OR starts false. The first child that returns false under AND, or
		// true under OR, flips the result and returns at once, so later children are not checked.
		// Any other state value leaves the result false and calls no child.
		boolean result = getState() == AND;
		boolean preResult = result;

		for (int index = 0; index < size; index++)
		{
			if (getState() == AND)
			{
				result = result && mArrayList.get(index).check(deltaTime);
			}
			else if (getState() == OR)
			{
				result = result || mArrayList.get(index).check(deltaTime);
			}

			// 状态改变
			if (result != preResult)
				return result;
		}

		return result;
	}

	public int getState()
	{
		return mState;
	}

	/**
	 * Rule calls this from its constructor, so children added after this object is handed to a
	 * Rule never receive onAddedToRule.
	 */
	@Override
	public final void onAddedToRule(Rule rule)
	{
		for (int index = 0, amount = mArrayList.size(); index < amount; index++)
		{
			mArrayList.get(index).onAddedToRule(rule);
		}
	}

	public void setState(int state)
	{
		this.mState = state;
	}
}
