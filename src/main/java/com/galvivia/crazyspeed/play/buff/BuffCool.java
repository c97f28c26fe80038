/*
 * Timed buff tagged COOL with empty start and stop hooks, so only its type and inherited duration
 * matter.
 */
package com.galvivia.crazyspeed.play.buff;

import com.belletra.f3d.entity.GameEntity;

/**
 * 降温buff
 */
public class BuffCool extends Buff
{

	public BuffCool(long time)
	{
		super(time);
	}


	@Override
	public BuffType getType()
	{
		return BuffType.COOL;
	}

	@Override
	protected void onStart(GameEntity who)
	{
		
	}

	@Override
	protected void onStop(GameEntity who)
	{
		
	}

}
