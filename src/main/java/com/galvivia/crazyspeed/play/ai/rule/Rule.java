/*
 * Pairs a Condition with an Action and gates how often the condition is evaluated, using an
 * interval timer and a cooldown. A caller such as RuleGroup calls check each frame with the
 * elapsed time and, on true, may call action. action runs the Action and restarts the cooldown
 * from mCD. Each check reports its CheckState to the check listeners, and each action notifies the
 * action listeners.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import java.util.ArrayList;

/**
 * 规则
 */
public final class Rule
{
	/** 检测监听者 */
	public static interface CheckListener
	{
		void onCheck(CheckState state);
	}

	/** 执行监听者 */
	public static interface ActionListener
	{
		void onAction();
	}

	/** 规则检测 */
	public static interface Condition
	{
		/** 条件检测 */
		boolean check(long duration);

		/** 加入了规则 */
		void onAddedToRule(Rule rule);
	}

	/** 执行操作 */
	public static interface Action
	{
		/** 操作执行 */
		void run(long duration);
	}

	/** 规则状态 */
	public static enum CheckState
	{
		/** 规则成立 */
		TRUE,
		/** 规则不成立 */
		FALSE,
		/** 处于冷却时间 */
		IN_COLD,
		/** 处于间隔时间 */
		IN_INTERVAL
	}

	/**
	 * Time that must accumulate in mTime before the condition is evaluated again; 0 means it is
	 * evaluated on every call.
	 */
	private long mIntervalTime;

	private long mCD;

	/**
	 * Remaining cooldown. It counts down in check and is set to mCD after each action.
	 */
	private long mColdTime;

	private long mTime;

	private int mPriority;

	private ArrayList<CheckListener> mCheckListeners = new ArrayList<Rule.CheckListener>(4);

	private ArrayList<ActionListener> mActionListeners = new ArrayList<Rule.ActionListener>(4);

	private Condition mCondition;

	private Action mAction;

	/**
	 * 创建规则
	 * 
	 * @param condition
	 *            规则条件
	 * @param action
	 *            规则执行
	 */
	public Rule(Condition condition, Action action)
	{
		mCondition = condition;
		mAction = action;
		// The condition is notified during construction, so a Conditions group must already hold
		// all its children.
		condition.onAddedToRule(this);
	}

	/** 动作执行 */
	public final void action(long deltaTime)
	{
		mAction.run(deltaTime);
		mColdTime = mCD;
		int amount = mActionListeners.size();
		if (amount > 0)
		{
			for (int i = 0; i < amount; i++)
			{
				mActionListeners.get(i).onAction();
			}
		}
	}

	public void addActionListener(ActionListener listener)
	{
		mActionListeners.add(listener);
	}

	public void addCheckListener(CheckListener listener)
	{
		mCheckListeners.add(listener);
	}

	/**
	 * 检测条件
	 * 
	 * @param deltatime
	 *            间隔时间
	 * @return boolean
	 */
	public final boolean check(long deltatime)
	{
		boolean result = true;
		CheckState state = CheckState.FALSE;
		// Example: interval 100 and frame 40. mTime goes 0, 40, 80, 120 over four calls. On the
		// fifth call 120 is not below 100, so mTime resets and the condition is evaluated.
		if (mTime < mIntervalTime)
		{
			mTime += deltatime;
			result = false;
			state = CheckState.IN_INTERVAL;
		}
		else
		{
			mTime = 0;
		}

		// The cooldown ticks even on interval frames and overrides their state. It is clamped at
		// 0, so a large frame ends it exactly.
		if (mColdTime > 0)
		{
			mColdTime -= deltatime;
			mColdTime = mColdTime <= 0 ? 0 : mColdTime;
			state = CheckState.IN_COLD;
			result = false;
		}

		if (result)
		{
			mTime = 0;
			result = mCondition.check(deltatime);
			if (result)
			{
				state = CheckState.TRUE;
			}
			else
			{
				state = CheckState.FALSE;
			}
		}

		int amount = mCheckListeners.size();
		if (amount > 0)
		{
			for (int i = 0; i < amount; i++)
			{
				mCheckListeners.get(i).onCheck(state);
			}
		}

		return result;
	}

	public final int getPriority()
	{
		return mPriority;
	}

	public void removeActionListener(ActionListener listener)
	{
		mActionListeners.remove(listener);
	}

	public void removeCheckListener(CheckListener listener)
	{
		mCheckListeners.remove(listener);
	}

	/**
	 * 设置冷却时间
	 * 
	 */
	public void setCD(long duration)
	{
		mCD = duration;
	}

	/**
	 * 设置当前剩余的冷却时间
	 * 
	 */
	public final void setCurrentColdTime(long duration)
	{
		mColdTime = duration;
	}

	/**
	 * 设置时间间隔
	 * 
	 * @param duration
	 */
	public void setIntervalTime(long duration)
	{
		mIntervalTime = duration;
	}

	/**
	 * 设置规则的优先级(0-数字越大,优先级越高)
	 * 
	 * @param priority
	 * @return Rule
	 */
	public Rule setPriority(int priority)
	{
		mPriority = priority;
		return this;
	}

}
