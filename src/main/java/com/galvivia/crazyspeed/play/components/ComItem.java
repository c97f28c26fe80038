/*
 * Wraps an entity's equipped-item data and a cooldown handler. The handler is built in init from
 * that data and the skill component. init must run before any other method, since each one
 * dereferences these fields.
 */
package com.galvivia.crazyspeed.play.components;

import com.galvivia.crazyspeed.play.data.EquipItemInfo;
import com.galvivia.crazyspeed.play.item.ColdTimeHandler;
import com.belletra.f3d.entity.Component;

public class ComItem extends Component {
	private EquipItemInfo mEquipItemInfo;
	private ColdTimeHandler mColdTimeHandler;
	
	public void addItemNum(int type, int number) {
		mEquipItemInfo.addItemNum(type, number);
	}

	/**
	 * An item is usable only if it is selected and it either has a positive count or a full
	 * cooldown. So an item with a count of 0 can still be used once its cooldown fills.
	 */
	public boolean canUseItem(int type) {
		return mEquipItemInfo.hasSelectedItem(type)
				&& (mEquipItemInfo.getItemNum(type) > 0 || mColdTimeHandler
						.isCDFull(type));
	}

	public ColdTimeHandler getColdTimeHandler() {
		return mColdTimeHandler;
	}

	public EquipItemInfo.EquipItem getEquipItem(int type) {		
		return mEquipItemInfo.getEquipItem(type);
	}
	
	public EquipItemInfo getEquipItemInfo() {
		return mEquipItemInfo;
	}

	@Override
	public ComponentType getType() {
		return ComponentType.ITEM;
	}

	public boolean hasSelectedItem(int type) {
		return mEquipItemInfo.hasSelectedItem(type);
	}

	public void init(EquipItemInfo equipItemInfo, ComSkill skill) {
		this.mEquipItemInfo = equipItemInfo;
		mColdTimeHandler = new ColdTimeHandler(equipItemInfo, skill);	
		
	}
}
