/*
 * Fills the attribute map with default values keyed by item type: projectile settings for types 1
 * and 2, a speed-up buff for type 4, and buffs under keys 7, 8 and 9. Types 3 and 5 get no entry
 * here, and keys 7 to 9 have no name in Item's mapping methods.
 */
package com.galvivia.crazyspeed.play.item.data;

/**
 * 道具属性默认类，初始化所有道具属性
 */
public class ItemAttributesDefault extends ItemAttributes {

	@Override
	protected void initAttributes() {
		// 道具-跟踪导弹
		ItemAttributeProjectile missile = new ItemAttributeProjectile();
		// These work out to an acceleration of 600, a max speed of 2400 and a range of 3000.
		missile.acc = 24 * 25;
		missile.maxSpeed = 24 * 100;
		missile.range = 24 * 125;
		mAttributes.put(1, missile);
		// 道具-地雷
		ItemAttributeProjectile mine = new ItemAttributeProjectile();
		mine.acc = 24 * 25;
		// The mine has the same acceleration as the missile but a lower max speed and range.
		mine.maxSpeed = 2000.0f;
		mine.range = 2000.0f;
		mAttributes.put(2, mine);
		// 道具-加速
		ItemAttributeBuffSpeedUp speedUp = new ItemAttributeBuffSpeedUp();
		speedUp.time = 2000;
		speedUp.speedUpRate = 1.5f;
		mAttributes.put(4, speedUp);
		// 道具-捡金币加速
		ItemAttributeBuffSpeedUp goldSpeedUp = new ItemAttributeBuffSpeedUp();
		// This uses the same 1.5 rate as item 4 but a time five times longer (10000 against 2000).
		goldSpeedUp.time = 10000;
		goldSpeedUp.speedUpRate = 1.5f;
		mAttributes.put(9, goldSpeedUp);
		// 道具-捡钱时增加游戏时间
		ItemAttributeBuff goldAddTime = new ItemAttributeBuff();
		goldAddTime.time = 40000;
		mAttributes.put(7, goldAddTime);
		// 道具-捡金币时自动吸金币
		ItemAttributeBuff goldAutoEat = new ItemAttributeBuff();
		goldAutoEat.time = 20000;
		mAttributes.put(8, goldAutoEat);

	}

}
