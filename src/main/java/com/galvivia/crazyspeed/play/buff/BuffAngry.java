/*
 * Timed buff tagged ANGRY whose start and stop hooks do nothing, so it carries only its type and
 * inherited duration.
 */
package com.galvivia.crazyspeed.play.buff;

import com.belletra.f3d.entity.GameEntity;

/**
 * 愤怒buff
 */
public class BuffAngry extends Buff
{

	public BuffAngry(long time)
	{
		super(time);
	}


	@Override
	public BuffType getType()
	{
		return BuffType.ANGRY;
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
