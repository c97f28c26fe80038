/*
 * Applies a timed speed buff when the item is used. The duration comes from the user's skill tree
 * and is doubled while the user holds an ANGRY buff; the buff then goes to the target entity
 * before the hit callback fires.
 */
package com.galvivia.crazyspeed.play.item;

import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.buff.Buff.BuffType;
import com.galvivia.crazyspeed.play.buff.BuffSpeed;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.play.item.ItemUsageInfo.ItemListener;
import com.galvivia.crazyspeed.view2d.skill.initiative.Speed;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.GameEntity;

/**
 * <p>
 * 加速
 * </p>
 */
public class ItemSpeedUp extends ItemBase {
	ItemSpeedUp(GameContext gameContext) {
		super(gameContext);
	}

	@Override
	public boolean isOver() {
		// Always false, so this item never reports itself finished.
		return false;
	}

	@Override
	public void use(GameEntity src, GameEntity dest,
			ItemListener listener) {
		super.use(src, dest, listener);
		// Despite its name, this is the target's buff component, so the speed buff lands on dest
		// rather than src.
		ComBuff srcBuff = (ComBuff) dest
				.getComponent(ComponentType.BUFF);

		ComSkill skill = (ComSkill) src
				.getComponent(ComponentType.SKILL);
		long continueTime = Speed.getContinueTime(skill.getSkillTree());

		ComBuff buff = (ComBuff) src
				.getComponent(ComponentType.BUFF);
		// For example, a continue time of 3000 becomes 6000 when the user is angry.
		if (buff.hasBuff(BuffType.ANGRY) == true) {
			continueTime *= 2;
		}

		srcBuff.addBuff(new BuffSpeed(continueTime,
				(RaceContext) getUserObject()));
		super.onHitted();
	}

	@Override
	protected int getType() {
		return 4;
	}
}
