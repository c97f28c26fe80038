/*
 * Holds how the player steers, sensor or touch, defaulting to sensor, plus a device pitch value.
 */
package com.galvivia.crazyspeed.play.components;

import com.belletra.f3d.entity.Component;

public class ComController extends Component{
	public static final int TYPE_SENSOR = 0;
	public static final int TYPE_TOUCH  = 1;
	
	public int controlType = TYPE_SENSOR;
	public float devicePitch = 0;
	
	@Override
	public ComponentType getType() {
		return ComponentType.CONTROLLER;
	}
	
	
}
