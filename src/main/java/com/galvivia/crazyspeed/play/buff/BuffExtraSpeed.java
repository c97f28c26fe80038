/*
 * Adds extra speed to the entity's ComMove that decays linearly to zero over the buff's continue
 * time. A re-add stacks the extra speed and recomputes the decay over the continue time left after
 * the base class handles the re-add. Example: extra speed 10 over 2000 time units gives mAcc
 * -0.005, so 5 remains after 1000 units.
 */
package com.galvivia.crazyspeed.play.buff;

import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 主要用于逐渐衰减的加速道具
 *
 */
public class BuffExtraSpeed extends Buff {
	private float mAcc;
	private float mExtraSpeed;
	private ComMove mComMove;

	public BuffExtraSpeed(long time, float extraSpeed) {
		super(time);
		mExtraSpeed = extraSpeed;

		// 计算初始的加速度
		mAcc = -mExtraSpeed / getContinueTime();
	}

	@Override
	public BuffType getType() {
		return BuffType.EXTRA_SPEED;
	}

	@Override
	public void reAdded(Buff buffer) {
		super.reAdded(buffer);
		BuffExtraSpeed tmp = (BuffExtraSpeed)buffer;
		mExtraSpeed += tmp.mExtraSpeed;
		// mComMove is set in onStart, so a re-add only works on a buff that has already started.
		mComMove.setExtraSpeed(mExtraSpeed);
		// 重新计算加速度，保证过渡平滑
		mAcc = -mExtraSpeed / getContinueTime();

		ZLog.d("gold", "buff extraSpeed readded: " + mExtraSpeed + "/" + mAcc);
	}

	@Override
	public void update(long deltaTime) {
		mExtraSpeed += mAcc * deltaTime;
		// The speed is clamped at zero in case the decay overshoots on a long frame.
		if (mExtraSpeed < 0) {
			mExtraSpeed = 0;
		}

		mComMove.setExtraSpeed(mExtraSpeed);
		ZLog.d("gold", "buff extraSpeed update: " + mExtraSpeed + "/" + mAcc);
		ZLog.d("gold", "speed update: " + mComMove.getRealSpeed());
	}

	@Override
	protected void onStart(GameEntity who) {
		mComMove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
		mComMove.setExtraSpeed(mExtraSpeed);
		ZLog.d("gold", "buff extraSpeed start: " + mExtraSpeed + "/" + mAcc);
	}

	@Override
	protected void onStop(GameEntity who) {
		ZLog.d("gold", "buff extraSpeed stop");
		// Stopping clears the extra speed entirely, whatever value is left.
		mComMove.setExtraSpeed(0);
	}
}
