/*
 * Collects the string names used to refer to 3D objects: cars, their shadow, skid marks, rear
 * light and fire, the road, sky, start line, boost trigger, missile, gold, shield and bar.
 * START_LINE is "start" rather than a copy of its constant name, and ACC_TRIGGERS names the single
 * object "accTrigger_1".
 */
package com.galvivia.crazyspeed.constant;

/**
 * 定义3D物体的名称
 */
public class Object3DName {

	public static final String BAR = "bar";
	public static final String BAR_EXTRA = "bar_extra";

	// 赛车名称
	public static final String CAR_1 = "car_1";
	public static final String CAR_2 = "car_2";
	public static final String CAR_3 = "car_3";
	public static final String CAR_4 = "car_4";

	// 赛车阴影名称
	public static final String CAR_SHADOW = "car_shadow";

	// 赛车刹车痕名称
	public static final String CAR_SKIDMARK = "car_skidmark";

	// 赛道名称
	public static final String ROAD = "road";

	// 天空名称
	public static final String SKY = "sky";

	// 起跑线名称
	public static final String START_LINE = "start";

	// 加速区域名称
	public static final String ACC_TRIGGERS = "accTrigger_1";

	// 赛车后灯名称
	public static final String REAR_LIGHT = "rearLight";

	// 赛车后火名称
	public static final String REAR_FIRE = "rearFire";

	// 火箭名称
	public static final String MISSILE = "missile";
	public static final String MISSILE_LIGHT = "missile_light";

	// 金币名称
	public static final String GOLD = "gold";

	public static final String SHIELD = "shield";

	public static final String TOP = "top";
}
