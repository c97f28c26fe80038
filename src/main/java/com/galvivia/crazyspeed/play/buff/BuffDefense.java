/*
 * Shield buff that absorbs a limited number of hits. Each absorbDamage plays a sound and spends
 * one charge, and canAbsorbDamage reports whether any charges remain. start and stop toggle the
 * shield flag on the entity's EFFECT component.
 */
package com.galvivia.crazyspeed.play.buff;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 处于防御状态
 *
 */
public class BuffDefense extends Buff {
	private int mAbsorbingCount;

	public BuffDefense(long time, int absorbingCount) {
		super(time);
		mAbsorbingCount = absorbingCount;
	}

	public void absorbDamage() {
		SoundPlayer.getSingleton().playSound(R.raw.item_defense);
		
		mAbsorbingCount--;

	}

	public boolean canAbsorbDamage() {
		return mAbsorbingCount > 0;
	}

	public int getAbsorCount() {
		return mAbsorbingCount;
	}

	@Override
	public BuffType getType() {
		return BuffType.DEFENSE;
	}

	@Override
	public void reAdded(Buff buffer) {
		super.reAdded(buffer);
		// The duplicate must be a BuffDefense or subclass, otherwise the cast throws
		// ClassCastException.
		BuffDefense buffDefense = (BuffDefense) buffer;

		// Summed as long and capped, so Integer.MAX_VALUE plus 1 stays Integer.MAX_VALUE instead
		// of overflowing.
		mAbsorbingCount = (int) Math.min((long) mAbsorbingCount + buffDefense.getAbsorCount(), Integer.MAX_VALUE);
	}

	@Override
	protected void onStart(GameEntity who) {
		//屏幕上显示盾牌效果
		ComEffect cEffect = (ComEffect) who.getComponent(Component.ComponentType.EFFECT);
		cEffect.showDefenseEffect = true;
	}

	@Override
	protected void onStop(GameEntity who) {
		//屏幕上不显示盾牌效果
		ComEffect cEffect = (ComEffect) who.getComponent(Component.ComponentType.EFFECT);
		cEffect.showDefenseEffect = false;
		// Clearing charges makes canAbsorbDamage return false after stop.
		mAbsorbingCount = 0;
	}
}
