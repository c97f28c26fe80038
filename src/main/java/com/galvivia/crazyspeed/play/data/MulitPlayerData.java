/*
 * Extends the serialized player data with an AI attribute object and a car attribute that is built
 * lazily from the equipped car.
 */
package com.galvivia.crazyspeed.play.data;

import com.galvivia.crazyspeed.play.ai.AIAttribute;

public class MulitPlayerData extends PlayerData {

	private static final long serialVersionUID = 1L;
	private AIAttribute mAiAttribute = new AIAttribute();
	private CarAttribute mCarAttribute;
	
	public AIAttribute getAiAttribute(){
		return mAiAttribute;
	}
	
	/**
	 * Built once on the first call from the shared car data by the equipped car's index and
	 * enhanced flag; later changes to the equipped car do not update the cached value.
	 */
	public CarAttribute getCarAttribute(){
		if(mCarAttribute == null){
			mCarAttribute = RuntimeGameInfo.getInstance()
					.getCarData()
					.getCarAttributeClone(getEquipCarInfo().getCarIndex());
			mCarAttribute.isEnChanced = getEquipCarInfo().isEnhanced();
		}
		return mCarAttribute;
	}
	
	public void setAiAttribute(AIAttribute attr){
		mAiAttribute = attr;
	}
}
