/*
 * Per-frame system that drives only the player car's buff component. It looks the component up
 * once at construction and then forwards every reset and update call to it.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.belletra.f3d.entity.Component;

public class TimingBuffSystem extends RaceGameSystem {

	private ComBuff mPlayerBuff;

	public TimingBuffSystem(Race race) {
		super(race.getGameContext());
		mPlayerBuff = (ComBuff) race.getRaceData().playerCar
				.getComponent(Component.ComponentType.BUFF);
	}

	@Override
	public void reset() {
		mPlayerBuff.reset();
	}

	@Override
	public void update(long delta) {
		mPlayerBuff.update(delta);
	}

}
