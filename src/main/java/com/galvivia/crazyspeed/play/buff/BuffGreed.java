/*
 * Timed buff tagged GREED with empty start and stop hooks. addCoin adds a fixed 20000 to the
 * challenge race's extraCoin on each call, independent of start.
 */
package com.galvivia.crazyspeed.play.buff;

import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.belletra.f3d.entity.GameEntity;

/**
 * 贪婪buff
 *
 */
public class BuffGreed extends Buff
{
	private static final int EXTRA_COIN = 20000;
	public BuffGreed(long time)
	{
		super(time);
	}


	@Override
	public BuffType getType()
	{
		return BuffType.GREED;
	}

	@Override
	protected void onStart(GameEntity who)
	{
		
	}

	@Override
	protected void onStop(GameEntity who)
	{
		
	}
	
	/**
	 * 额外增加一定量的金币
	 */
	public void addCoin(){
		RuntimeGameInfo.getInstance().getcChallengeRaceInfo().extraCoin += EXTRA_COIN;
	}
}
