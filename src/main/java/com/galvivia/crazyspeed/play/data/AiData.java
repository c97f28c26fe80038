/*
 * Holds AI configuration: speed multiplier entries and alternative rules, each rule being a list
 * of item properties told apart by getType. The inner classes are non-static, so they must be
 * created through an enclosing AiData or Rule instance. createInstance picks one rule at random
 * and wraps each of its properties in a fresh PropertyInstance, then resets them so carry counts
 * and cooldowns start from the configured values.
 */
package com.galvivia.crazyspeed.play.data;

import java.util.Random;

public class AiData
{
	protected Rule[] mRules;
	protected Speed[] mSpeeds;

	public void setSpeeds(Speed[] speed)
	{
		this.mSpeeds = speed;
	}
	
	public Speed[] getSpeeds()
	{
		return mSpeeds;
	}
	
	public void setRules(Rule[] rules)
	{
		this.mRules = rules;
	}
	
	public Rule[] getRules()
	{
		return mRules;
	}
	
	public class Speed
	{
		protected boolean mIsAheadPlayer;
		protected int mStartWaypoint;
		protected int mUnitWaypoint;
		protected float mSpeedMulti;
		public void setBeAheadPlayer(boolean b)
		{
			mIsAheadPlayer = b;
		}
		public boolean isAheadPlayer()
		{
			return mIsAheadPlayer;
		}
		
		public void setStartWaypoint(int i)
		{
			mStartWaypoint = i;
		}
		
		public int getStartWaypoint()
		{
			return mStartWaypoint;
		}
		
		public void setUnitWaypoint(int i)
		{
			mUnitWaypoint = i;
		}
		
		public int getUnitWaypoint()
		{
			return mUnitWaypoint;
		}
		
		public void setSpeedMulti(float f)
		{
			mSpeedMulti = f;
		}
		
		public float getSpeedMulti()
		{
			return mSpeedMulti;
		}
	}
	
	public class Rule
	{
		protected Property[] mProperties;
		
		public void setProperties(Property[] props)
		{
			this.mProperties = props;
		}
		
		public Property[] getProperties()
		{
			return mProperties;
		}
		
		public class Property
		{
			protected int mCarry;
			protected long mCooldown;

			public void setCarry(int carry)
			{
				this.mCarry = carry;
			}

			public int getCarry()
			{
				return mCarry;
			}

			public void setCooldown(long cooldown)
			{
				this.mCooldown = cooldown;
			}

			public long getCooldown()
			{
				long result = 0;
				// Each call returns a fresh random value from 0.9 up to (not including) 1.1 times
				// the configured cooldown. For example, 1000 gives 900 to 1099 after the long cast
				// truncates.
				float random = new Random().nextFloat();
				random = 0.9f + random * 0.2f;
				result = (long)(random * mCooldown);
				return result;
			}
			
			public int getType()
			{
				// Base value; the subclasses return 1 to 5.
				return -1;
			}
		}
		
		public class Missle extends Property
		{
			@Override
			public int getType()
			{
				return 1;
			}
		}
		
		public class Mine extends Property
		{
			/**
			 * Way point index tied to this mine entry.
			 */
			protected int mWaypoint;
			public void setWaypoint(int waypoint)
			{
				this.mWaypoint = waypoint;
			}
			
			public int getWaypoint()
			{
				return mWaypoint;
			}
			
			@Override
			public int getType()
			{
				return 2;
			}
		}
		
		public class Shield extends Property
		{
			@Override
			public int getType()
			{
				return 3;
			}
		}
		
		public class Speedup extends Property
		{
			protected int mMode;
			/**
			 * Way point index tied to this speed-up entry.
			 */
			protected int mWaypoint;
			public void setMode(int mode)
			{
				this.mMode = mode;
			}
			
			public int getMode()
			{
				return mMode;
			}
			
			public void setWaypoint(int waypoint)
			{
				this.mWaypoint = waypoint;
			}
			
			public int getWaypoint()
			{
				return mWaypoint;
			}
			
			@Override
			public int getType()
			{
				return 4;
			}
		}
		
		public class Big extends Property
		{
			protected int mMode;
			/**
			 * Time value stored with this entry; only the getter reads it.
			 */
			protected long mBehindTime;
			public void setMode(int mode)
			{
				this.mMode = mode;
			}
			
			public int getMode()
			{
				return mMode;
			}
			
			public void setBehindTime(long behindTime)
			{
				this.mBehindTime = behindTime;
			}
			
			public long getBehindTime()
			{
				return mBehindTime;
			}
			
			@Override
			public int getType()
			{
				return 5;
			}
		}
	}
	
	public AiDataInstance createInstance()
	{
		AiDataInstance i = new AiDataInstance();
		i.setAiData(this);
		Random r = new Random();
		// Uniform random choice; Random.nextInt throws when mRules is empty.
		int index = r.nextInt(mRules.length);
		i.setRule(this.mRules[index]);
		
		AiDataInstance.PropertyInstance[] pis = new AiDataInstance.PropertyInstance[i.getRule().getProperties().length];
		for (int j = 0; j < pis.length; j++)
		{
			// Uses i.new because PropertyInstance is an inner class bound to that instance.
			pis[j] = i.new PropertyInstance();
			pis[j].setTargetProperty(i.getRule().getProperties()[j]);
		}
		
		i.setProperties(pis);
		
		// Gives every property its full carry and an initial randomized cooldown.
		i.reset();
		
		return i;
	}
}
