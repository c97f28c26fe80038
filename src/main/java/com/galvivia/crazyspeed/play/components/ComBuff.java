/*
 * Keeps up to eight active buffs for one entity in a fixed array with null gaps, at most one per
 * buff type. Adding a type that is already present passes the new buff to the existing one's
 * reAdded instead of starting a second copy. update ages each buff by the frame delta, then stops
 * and removes it once its time runs out. mActiveBuffNum counts the filled slots so update can skip
 * the scan when none are active.
 */
package com.galvivia.crazyspeed.play.components;

import com.galvivia.crazyspeed.play.buff.Buff;
import com.belletra.f3d.entity.Component;

public final class ComBuff extends Component {

	private static final int MAX_BUFF_SIZE = 8;
	
	private Buff[] mBuffer = new Buff[MAX_BUFF_SIZE];
	
	private int mActiveBuffNum = 0;
	
	public void addBuff(Buff buff) {
		Buff existBuff = getBuff(buff.getType());
		if (existBuff == null) {
			addTheBuff(buff);
		} else {
			existBuff.reAdded(buff);
		}
	}

	public Buff getBuff(Buff.BuffType type) {
		for (int i = 0; i < MAX_BUFF_SIZE; i++) {
			if (mBuffer[i] != null && mBuffer[i].getType() == type) {
				return mBuffer[i];
			}
		}
		return null;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.BUFF;
	}
	
	public boolean hasBuff(Buff.BuffType type) {
		for (int i = 0; i < MAX_BUFF_SIZE; i++) {
			if (mBuffer[i] != null && mBuffer[i].getType() == type) {
				return true;
			}
		}
		return false;
	}
	
	public void removeBuff(Buff.BuffType type) {
		for (int i = 0; i < MAX_BUFF_SIZE; i++) {
			if (mBuffer[i] != null && mBuffer[i].getType() == type) {
				mBuffer[i].stop(getParentGameEntity());
				mBuffer[i] = null;
				mActiveBuffNum--;
			}
		}
	}

	@Override
	public void reset() {
		for (int i = 0; i < MAX_BUFF_SIZE; i++) {
			if (mBuffer[i] != null) {
				mBuffer[i].stop(getParentGameEntity());
				mBuffer[i] = null;
			}
		}
		mActiveBuffNum = 0;
	}

	public void update(long delta) {
		if (mActiveBuffNum > 0) {
			for (int i = 0; i < MAX_BUFF_SIZE; i++) {
				if (mBuffer[i] != null) {
					// Time is reduced before the buff's own update runs. Example: 100 ms left with
					// a delta of 120 gives -20, which is clamped to 0, and the buff is stopped and
					// removed.
					mBuffer[i].continueTime -= delta;
					mBuffer[i].update(delta);
					if (mBuffer[i].continueTime <= 0) {
						mBuffer[i].continueTime = 0;
						mBuffer[i].stop(getParentGameEntity());
						mBuffer[i] = null;
						mActiveBuffNum--;
					}
				}
			}
		}
	}
	
	private void addTheBuff(Buff buff) {
		for (int i = 0; i < MAX_BUFF_SIZE; i++) {
			if (mBuffer[i] == null) {
				mBuffer[i] = buff;
				mBuffer[i].start(getParentGameEntity());
				mActiveBuffNum++;
				return;
			}
		}
		throw new RuntimeException("buff超出数量上限, 当前上限：" + MAX_BUFF_SIZE);
	}
	
}
