/*
 * Defense buff tagged CRAZY, created with duration and absorb count both Integer.MAX_VALUE.
 */
package com.galvivia.crazyspeed.play.buff;

/**
 * 处于疯狂状态
 * 
 */
public class BuffCrazy extends BuffDefense
{
	public BuffCrazy()
	{
		super(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public BuffType getType()
	{
		return BuffType.CRAZY;
	}
}
