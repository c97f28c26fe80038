/*
 * Stores car attributes by index; getCarAttributeClone returns a copy, so changes to its primitive
 * and string fields leave the stored entry intact, while the position vector stays shared.
 */
package com.galvivia.crazyspeed.play.data;

/**
 * 车的数据
 */ 
public final class CarData
{
	private CarAttribute[] mCarAttributes;
	
	public CarData(CarAttribute[] carAttributes)
	{
		this.mCarAttributes = carAttributes;
	}
	
	/**
	 * 获取第index个车的ATTRIBUTE对象的副本
	 */
	public CarAttribute getCarAttributeClone(int index)
	{
		return new CarAttribute(mCarAttributes[index]);
	}
	
	/**
	 * 获取第index车的模型名
	 */
	public String getModelName(int index)
	{
		return mCarAttributes[index].model;
	}
	
	/**
	 * 获取第index车的贴图名
	 */
	public String getTextureName(int index)
	{
		return mCarAttributes[index].texture;
	}
	
	public void setCarAttribute(int index, CarAttribute carAttribute)
	{
		// Writes into the array given to the constructor, so the caller's array changes too.
		mCarAttributes[index] = carAttribute;
	}
}
