/*
 * Handler-type entity component whose hit and aim callbacks default to doing nothing.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.belletra.f3d.entity.Component;

public abstract class ComHandler extends Component {

	@Override
	public ComponentType getType() {
		return ComponentType.HANDLER;
	};

	public void gotHit() {
	}
	public void beAimedAt(){
		
	}
}
