/*
 * Per-run AI state: the chosen rule and a counter object for each of its properties. update(dt)
 * ticks all cooldowns down, clamped at zero. A property is usable only while carry remains and its
 * cooldown has expired, and useOne spends one and draws a new randomized cooldown. calcSpeedMulti
 * chooses a speed entry by the sign of the way point offset and raises its multiplier to a capped
 * power.
 */
package com.galvivia.crazyspeed.play.data;

public class AiDataInstance
{
	protected AiData mTargetData;
	protected AiData.Rule mTargetRule;
	protected PropertyInstance[] mProperties;
	
	public void setAiData(AiData data)
	{
		mTargetData = data;
	}
	
	public AiData getAiData()
	{
		return mTargetData;
	}
	
	public void setRule(AiData.Rule rule)
	{
		this.mTargetRule = rule;
	}
	
	public AiData.Rule getRule()
	{
		return mTargetRule;
	}
	
	public void setProperties(PropertyInstance[] properties)
	{
		this.mProperties = properties;
	}
	
	public PropertyInstance[] getProperties()
	{
		return mProperties;
	}
	
	public void update(long dt)
	{
		for (int i = 0; i < mProperties.length; i++)
		{
			if (mProperties[i] != null)
			{
				mProperties[i].update(dt);
			}
		}
	}
	
	public void reset()
	{
		for (int i = 0; i < mProperties.length; i++)
		{
			if (mProperties[i] != null)
			{
				mProperties[i].reset();
			}
		}
	}
	
	/**
	 * 计算Multi
	 * @param offset waypoint 差值, > 0表示player落后, < 0表示player领先
	 * @return 速度倍率
	 */
	public float calcSpeedMulti(int offset)
	{
		AiData.Speed s = null; 
		
		for (int i = 0; i < mTargetData.getSpeeds().length; i++)
		{
			// No break, so the last matching entry wins. An offset of 0 counts as ahead.
			if ((offset >= 0 && mTargetData.getSpeeds()[i].isAheadPlayer())
					|| (offset < 0 && !mTargetData.getSpeeds()[i].isAheadPlayer()))
			{
				s = mTargetData.getSpeeds()[i];
			}
		}
		
		if (s != null)
		{
			final int v = Math.abs(offset);
			if (v > s.getStartWaypoint())
			{
				// With start 2, unit 3, offset 7 and multiplier 1.1: v=7, p=5/3+1=2, giving 1.21.
				// The exponent is capped at 8, and an offset at or below start returns 1.
				final int p = (v - s.getStartWaypoint()) / s.getUnitWaypoint() + 1;
				return (float)Math.pow(s.getSpeedMulti(), Math.max(0, Math.min(8, p)));
			}
		}
		
		return 1.f;
	}
	
	public class PropertyInstance
	{
		protected AiData.Rule.Property mTargetProperty;
		protected int mCurCarry;
		protected long mCurCooldown;
		
		public void setTargetProperty(AiData.Rule.Property property)
		{
			mTargetProperty = property;
		}
		
		public AiData.Rule.Property getTargetProperty()
		{
			return mTargetProperty;
		}
		
		public int getCurCarry()
		{
			return mCurCarry;
		}
		
		public boolean isCooldown()
		{
			return mCurCooldown > 0;
		}
		
		public int getType()
		{
			return mTargetProperty.getType();
		}
		
		public void useOne()
		{
			mCurCooldown = mTargetProperty.getCooldown();
			// No carry check here; canUse is the gate.
			mCurCarry--;
		}
		
		public boolean canUse()
		{
			// Usable only with carry left and the cooldown fully elapsed.
			return mCurCarry > 0 && mCurCooldown <= 0;
		}
		
		public void reset()
		{
			mCurCarry = mTargetProperty.getCarry();
			// A fresh property starts with a cooldown, so it cannot be used until that cooldown
			// runs out.
			mCurCooldown = mTargetProperty.getCooldown();
		}
		
		public void resetCooldown()
		{
			mCurCooldown = 0;
		}

		public void update(long dt)
		{
			// Clamped so the cooldown never goes negative.
			mCurCooldown = Math.max(0, mCurCooldown - dt);
		}
	}
}
