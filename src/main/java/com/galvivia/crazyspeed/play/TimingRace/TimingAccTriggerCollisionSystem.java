/*
 * Reuses the normal race's acceleration-trigger collision system, built from the same race, but
 * with its per-frame update emptied.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.galvivia.crazyspeed.play.normalrace.AccTriggerCollisionSystem;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;

public class TimingAccTriggerCollisionSystem extends AccTriggerCollisionSystem {

	private static final long serialVersionUID = 1L;

	public TimingAccTriggerCollisionSystem(NormalRace race) {
		super(race);
	}

	// 计时赛中不处理加速点
	@Override
	public void update(long delta) {
	}

}
