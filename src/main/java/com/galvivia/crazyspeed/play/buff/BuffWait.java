/*
 * Slows the entity to a crawl. On start it caches the move component, sets current speed to 1 and
 * max speed to 100. On stop it raises max speed back to its origin value only if it is still
 * lower. Re-adding keeps the longer remaining time.
 */
package com.galvivia.crazyspeed.play.buff;

import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

public final class BuffWait extends Buff {

	private ComMove mMove;
	
	public BuffWait(long continueTime) {
		super(continueTime);
	}

	@Override
	public BuffType getType() {
		return BuffType.WAIT;
	}

	@Override
	public void reAdded(Buff buff) {
		WLog.d("buffer " + getType() + " reAdded!");
		if (getContinueTime() < buff.getContinueTime()) {
			setContinueTime(buff.getContinueTime());
		}
		// This relies on mMove having been cached by onStart, since reAdded is called on the
		// already running instance.
		mMove.currentSpeed = 1;
	}

	@Override
	protected void onStart(GameEntity who) {
		mMove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
		mMove.currentSpeed = 1;
		mMove.maxSpeed = 100;
		WLog.d("buffWait on start: " + getContinueTime());
	}

	@Override
	protected void onStop(GameEntity who) {
		ComMove move = (ComMove) who.getComponent(Component.ComponentType.MOVE);
		if (move.maxSpeed < move.originMaxSpeed) {
			move.maxSpeed = move.originMaxSpeed;
		}
		WLog.d("buffWait on stop");
	}

}
