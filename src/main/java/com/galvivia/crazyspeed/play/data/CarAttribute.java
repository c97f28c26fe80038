/*
 * Mutable record of a car's model and texture names, base speed, acceleration and turn stats,
 * their enhanced counterparts and a trigger rate.
 */
package com.galvivia.crazyspeed.play.data;

import com.threed.jpct.SimpleVector;

/**
 * 表示车的 属性
 */
public class CarAttribute
{
	/** 车的最大速度 */
	public float maxSpeed;
	/** 车的加速度 */
	public float acc;
	/** 车的最大转向速度 */
	public float maxRotationSpeed;
	/** 车的位置 */
	public SimpleVector position;
	/** 车是否强化 */
	public boolean isEnChanced;
	/** 车模型名 */
	public String model;
	/** 车贴图 */
	public String texture;
	/** 车强化加速度 */
	public float enAcc;
	/** 车强化转向 */
	public float enRotation;
	/** 车强化速度 */
	public float enSpeed;
	/** 触发率 */
	public float triggerRate;
	
	public CarAttribute(CarAttribute car)
	{
		this.maxSpeed = car.maxSpeed;
		this.acc = car.acc;
		// Only the reference is copied, so the copy and the source share one position vector.
		this.position = car.position;
		this.maxRotationSpeed = car.maxRotationSpeed;
		this.isEnChanced = car.isEnChanced;
		this.model = car.model;
		this.texture = car.texture;
		this.enAcc = car.enAcc;
		this.enRotation = car.enRotation;
		this.enSpeed = car.enSpeed ;
		this.triggerRate = car.triggerRate;
	}
	
	public CarAttribute(String model, String texture, float maxSpeed, float acc, float rotationSensity
			,SimpleVector position, boolean isEnchanced, float enAcc, float enRotation, float enSpeed
			, float triggerRate)
	{
		this.maxSpeed = maxSpeed;
		this.acc = acc;
		this.position = position;
		// The rotationSensity argument is stored as maxRotationSpeed.
		this.maxRotationSpeed = rotationSensity;
		this.isEnChanced = isEnchanced;
		this.model = model;
		this.texture = texture;
		this.enAcc = enAcc;
		this.enRotation = enRotation;
		this.enSpeed = enSpeed ;
		this.triggerRate = triggerRate;
	}
}
