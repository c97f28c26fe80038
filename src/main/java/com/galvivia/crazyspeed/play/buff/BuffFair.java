/*
 * While active, the entity's max speed is capped at 90 percent of its value at start; for example,
 * 200 becomes 180. The current speed is not touched here, and onStop restores the saved max.
 */
package com.galvivia.crazyspeed.play.buff;

import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 公平buff
 *
 */
public class BuffFair extends Buff {
	private float backupMaxSpeed;

	public BuffFair(long time) {
		super(time);
	}

	@Override
	public BuffType getType() {
		return BuffType.FAIR;
	}

	@Override
	protected void onStart(GameEntity who) {
		ComMove cmove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
		// 最大速度限制为原来的90%
		float fairSpeed = cmove.maxSpeed * 0.9f;
		// onStop writes this saved value back, so any other change to maxSpeed made while the buff
		// is active is overwritten.
		backupMaxSpeed = cmove.maxSpeed;
		cmove.maxSpeed = fairSpeed;
		
		ZLog.d("BuffFair", "fairSpeed:"+fairSpeed + " currentSpeed:"+cmove.currentSpeed);
	}

	@Override
	protected void onStop(GameEntity who) {
		ComMove cmove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
		cmove.maxSpeed = backupMaxSpeed;
	}

}
