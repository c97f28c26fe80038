/*
 * Affects only an entity that is accelerating (acc > 0): its acceleration is zeroed and its
 * current speed is halved, for example from 80 to 40. The cline effect is shown for the whole
 * duration either way, and on stop only a positive acceleration is put back.
 */
package com.galvivia.crazyspeed.play.buff;

import com.galvivia.crazyspeed.play.components.ComEffect;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 处于限速状态
 *
 */
public class BuffLimitSpeed extends Buff {
	private float mBackupAcc = 0;
	
	public BuffLimitSpeed(long time) {
		super(time);
	}


	@Override
	public BuffType getType() {
		return BuffType.LIMITSPEED;
	}


	@Override
	protected void onStart(GameEntity who) {
		ComMove cmove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
		mBackupAcc = cmove.acc;
		// Zero or negative acceleration is left unchanged, and the speed is not halved.
		if (mBackupAcc > 0)
		{
			cmove.acc = 0;
			cmove.currentSpeed *= 0.5f;
		}
		
		ComEffect cEffect = (ComEffect) who.getComponent(Component.ComponentType.EFFECT);
		cEffect.showClineEffect = true;

	}

	@Override
	protected void onStop(GameEntity who) {
		ComMove cmove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
		// This uses the value saved at start, so acceleration set by others during the buff is
		// replaced.
		if (mBackupAcc > 0)
		{
			cmove.acc = mBackupAcc;
		}
		
		ComEffect cEffect = (ComEffect) who.getComponent(Component.ComponentType.EFFECT);
		cEffect.showClineEffect = false;

	}

}
