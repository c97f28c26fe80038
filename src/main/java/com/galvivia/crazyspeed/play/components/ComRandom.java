/*
 * Holds a trigger rate for the entity, with no logic of its own.
 */
package com.galvivia.crazyspeed.play.components;

import com.belletra.f3d.entity.Component;

public class ComRandom extends Component {
	public float triggleRate;

	@Override
	public ComponentType getType() {
		return ComponentType.RANDOM;
	}
}
