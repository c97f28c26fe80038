/*
 * Base lifecycle for timed effects on a game entity. start and stop wrap the subclass hooks
 * onStart and onStop, update is an optional per-frame hook, and reAdded merges a duplicate buff
 * into this one by adding its duration.
 */
package com.galvivia.crazyspeed.play.buff;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.GameEntity;

/**
 * 所有buff的基类，负责保证buff 的生命周期
 *
 */
public abstract class Buff
{
	public static enum BuffType
	{
		/**加速*/
		SPEED,
		/**暂停*/
		WAIT,
		/**防御*/
		DEFENSE,
		/**变大*/
		BIGITEM,
		/**限速*/
		LIMITSPEED,
		/** 额外的速度 */
		EXTRA_SPEED,
		/** 疯狂 */
		CRAZY,
		/** 公平（限制玩家最大速度为90%）*/
		FAIR,
		/** 愤怒 */
		ANGRY,
		/** 降温 */
		COOL,
		/** 贪婪（增加玩家在当前比赛能获得的金币数[固定值]）*/
		GREED
	}

	public long continueTime;			//持续时间


	public Buff(long time) {
		super();
		this.continueTime = time;
	}


	/**
	 * 获取buff的类型
	 */
	public abstract BuffType getType();

	public final  long getContinueTime() {
		return continueTime;
	}

	/**
	 * 重复添加buff之后执行
	 */
	public void reAdded(Buff buffer){
		WLog.d("buffer " + buffer.getType() + " reAdded!" );
		// Saturating add: if the sum would pass Long.MAX_VALUE the duration is pinned there, e.g.
		// (MAX - 5) + 10 gives MAX rather than wrapping negative.
		continueTime = Long.MAX_VALUE - continueTime < buffer.getContinueTime() ? Long.MAX_VALUE : continueTime + buffer.getContinueTime();
	}



	public final void setContinueTime(long time) {
		continueTime = time;
	}

	/**
	 * 作用于谁，添加buff时
	 * @param who
	 */
	protected abstract void onStart(GameEntity who);

	/**
	 * 作用于谁，移除buff时
	 * @param who
	 */
	protected abstract void onStop(GameEntity who);

	/**
	 * 每帧更新
	 * @param deltaTime
	 */
	public void update(long deltaTime){}

	public final void start(GameEntity who){
		onStart(who);
	}

	public final void stop(GameEntity who){
		// Duration is cleared before onStop runs, so a stopped buff reports zero remaining time.
		continueTime = 0;
		onStop(who);
	}

}
