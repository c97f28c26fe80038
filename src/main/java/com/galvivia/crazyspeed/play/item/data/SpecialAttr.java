/*
 * Groups five consecutive int attribute codes, 30 through 34, with one float constant, FARI_SPEED,
 * set to 0.9.
 */
package com.galvivia.crazyspeed.play.item.data;

public class SpecialAttr
{
	public static final int FAIR = 30;
	public static final int CRAZY = 31;
	public static final int ANGRY = 32;
	public static final int COOL = 33;
	public static final int GREED = 34;

	public static final float FARI_SPEED = 0.9f;

}
