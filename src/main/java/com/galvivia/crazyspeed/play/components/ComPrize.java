/*
 * Holds a prize amount for the entity in a plain public field.
 */
package com.galvivia.crazyspeed.play.components;

import com.belletra.f3d.entity.Component;

public class ComPrize extends Component {
	public long prize;

	@Override
	public ComponentType getType() {
		return ComponentType.PRIZE;
	}

}
