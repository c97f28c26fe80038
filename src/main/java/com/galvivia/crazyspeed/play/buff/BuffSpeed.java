/*
 * Raises the entity's max speed by the item's speed-up rate and sets its speed to the new max,
 * showing the speed-up effect only for the player. It tracks total boost time across re-adds in
 * mMaxContinueTime and the number of chained boosts in flag, storing the largest values seen in
 * the race's task info. Stopping resets the chain count, drops max speed back to the original, and
 * marks the continuous-speed task as failed.
 */
package com.galvivia.crazyspeed.play.buff;

import android.util.Log;

import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.play.item.data.ItemAttributeBuffSpeedUp;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 处于加速状态
 * 
 */
public class BuffSpeed extends Buff
{
	private long mMaxContinueTime;
	private float mSpeedUpRate;
	private RaceContext mRaceContext;
	
	/**
	 * Chain count: set to 1 on start, incremented on each re-add, and reset to 0 on stop.
	 */
	private int flag;

	public BuffSpeed(long time, RaceContext raceContext)
	{
		super(time);
		mRaceContext = raceContext;
		
		//获取加速道具的效果对象
		ItemAttributeBuffSpeedUp attri = 
				(ItemAttributeBuffSpeedUp)Item.getInstance().getAttribute(4);
		mSpeedUpRate = attri.speedUpRate;
	}

	@Override
	public BuffType getType()
	{
		return BuffType.SPEED;
	}

	@Override
	public void reAdded(Buff buffer)
	{
		super.reAdded(buffer);
		// onStop does not reset this total, so it keeps growing over the whole life of this buff
		// object.
		mMaxContinueTime += buffer.getContinueTime();
		flag++;
		
		recordMaxContinueUseItem();
		recordMaxItemContinueTime();
	}

	@Override
	protected void onStart(GameEntity who)
	{
		flag =1;
		mMaxContinueTime += getContinueTime();

		// 记录最大加速时间
		recordMaxItemContinueTime();

		ComMove cmove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
		
		//设置最大速度
		float maxSpeed = cmove.maxSpeed > cmove.originMaxSpeed ? cmove.maxSpeed : cmove.originMaxSpeed;
		cmove.setMaxSpeed(mSpeedUpRate * maxSpeed);
        
        //保证加速buff开始时，车快速加速
        cmove.setSpeed(cmove.maxSpeed);

		if (who.isPlayer())
		{
			ComEffect cEffect = (ComEffect) who.getComponent(Component.ComponentType.EFFECT);
			cEffect.showSpeedUpEffect = 1; // 显示
		}
	}

	@Override
	protected void onStop(GameEntity who)
	{
		flag = 0;//停止加速则 flag重置为0
		
		ComMove cmove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
		// Only a max above the original is lowered; a max already below the original stays as it
		// is.
		if (cmove.maxSpeed > cmove.originMaxSpeed)
		{
			cmove.setMaxSpeed(cmove.originMaxSpeed);
		}
		WLog.d("buffspeed on stop");

		if (mRaceContext != null)
		{
			mRaceContext.mTaskInfo.mContinueUseSpeedIsTrue = false;
			Log.i("stop", "整个比赛是否一直在加速 任务失败了！！！！");
		}
	}

	private void recordMaxContinueUseItem()
	{
		if (mRaceContext != null)
		{
			Log.i("msg", "recordMaxContinueUseItem");
			int tempMaxContinueUseSpeed = mRaceContext.mTaskInfo.mContinueSpeedCounts;
			
			// Only a new record replaces the stored chain count.
			if (tempMaxContinueUseSpeed < flag) {
				mRaceContext.mTaskInfo.mContinueSpeedCounts =flag;
			}
			
			Log.i("msg", "连续加速的次数" + mRaceContext.mTaskInfo.mContinueSpeedCounts);
		}
	}

	private void recordMaxItemContinueTime()
	{
		if (mRaceContext != null)
		{
			long tempMaxItemContinueTime = mRaceContext.mTaskInfo.mSpeedMaxContinueTime;
			// Only a longer total replaces the stored boost time.
			if (tempMaxItemContinueTime < mMaxContinueTime)
			{
				mRaceContext.mTaskInfo.mSpeedMaxContinueTime = mMaxContinueTime;
			}
		}
	}

}
