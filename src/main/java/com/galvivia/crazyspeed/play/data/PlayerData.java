/*
 * Serializable holder for a player's equipped items, equipped car and skill tree, plus one integer
 * attribute. The getters pass each reference through the debug not-null assertion before returning
 * it. The setters store whatever they are given, so a null set here is only caught later by that
 * assertion.
 */
package com.galvivia.crazyspeed.play.data;

import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.belletra.f3d.debug.Debug;

import java.io.Serializable;

public class PlayerData implements Serializable {
	private static final long serialVersionUID = 1L;
	private EquipItemInfo mEquipItemInfo = new EquipItemInfo();
	private EquipCarInfo mEquipCarInfo = new EquipCarInfo(0, false);
	private SkillTree mSkillTree = new SkillTree();
	private int spacialattr;

	public EquipCarInfo getEquipCarInfo() {
		Debug.assertNotNull(mEquipCarInfo);
		return mEquipCarInfo;
	}

	public EquipItemInfo getEquipItemInfo() {
		Debug.assertNotNull(mEquipItemInfo);
		return mEquipItemInfo;
	}

	public SkillTree getSkillTree() {
		Debug.assertNotNull(mSkillTree);
		return mSkillTree;
	}

	public void setEquipCarInfo(EquipCarInfo info) {
		mEquipCarInfo = info;
	}

	public void setEquipItemInfo(EquipItemInfo info) {
		mEquipItemInfo = info;
	}

	public void setSkillTree(SkillTree tree) {
		mSkillTree = tree;
	}

	public int getSpacialattr() {
		return spacialattr;
	}

	public void setSpacialattr(int spacialattr) {
		this.spacialattr = spacialattr;
	}
	
	
}
