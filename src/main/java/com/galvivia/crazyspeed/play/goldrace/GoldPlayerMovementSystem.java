/*
 * Narrows the player's turning so the rotation angle never passes 0.9424778 either way.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.play.PlayerMovementSystem;
import com.galvivia.crazyspeed.play.Race;

public class GoldPlayerMovementSystem extends PlayerMovementSystem {

	public GoldPlayerMovementSystem(Race race) {
		super(race);
	}

	@Override
	protected float limitRoate(float angle) {
		float result = Math.abs(angle);
		// For 1.2 the excess 0.2575222 is subtracted, giving 0.9424778; for -1.2 it is added back,
		// giving -0.9424778.
		if((result -= 0.9424778f) > 0) {
			result *=  (angle > 0) ? -1 : 1;
			angle += result;
		}
		return angle;
	}
}
