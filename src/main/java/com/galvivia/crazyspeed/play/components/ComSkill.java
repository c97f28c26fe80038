/*
 * Holds the entity's skill tree and reads skill levels from it. setSkillTree must be called before
 * getSkillLV, which dereferences the tree.
 */
package com.galvivia.crazyspeed.play.components;

import com.galvivia.crazyspeed.play.normalrace.SkillTree;
import com.belletra.f3d.entity.Component;

public class ComSkill extends Component {
	private SkillTree mSkillTree;
	@Override
	public ComponentType getType() {
		return ComponentType.SKILL;
	}
	public void setSkillTree(SkillTree skillTree) {
		this.mSkillTree = skillTree;
	}
	public int getSkillLV(int type) {		
		return mSkillTree.getSkillLV(type);
	}
	public SkillTree getSkillTree() {
		return mSkillTree;
	}
}
