/*
 * Gives the user a defense buff whose length and absorb count come from the user's skill tree. The
 * target is only checked for null and is not otherwise used.
 */
package com.galvivia.crazyspeed.play.item;

import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.buff.BuffDefense;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.view2d.skill.initiative.Defense;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

public class ItemDefense extends ItemBase {

    private ComBuff mComBuff;

    ItemDefense(GameContext gameContext) {
        super(gameContext);
    }

    @Override
    public boolean isOver() {
        return false;
    }

    @Override
    public void use(GameEntity src, GameEntity dst,
            com.galvivia.crazyspeed.play.item.ItemUsageInfo.ItemListener listener) {
        super.use(src, dst, listener);

        // With a null target nothing is applied and the listener is not told.
        if (dst != null) {
            ComSkill skill = (ComSkill) src.getComponent(Component.ComponentType.SKILL);
            mComBuff = (ComBuff) src.getComponent(Component.ComponentType.BUFF);
            long time = Defense.getContinueTime(skill.getSkillTree()); // 获得防御道具的时间
            ComBuff comBuff = (ComBuff) src
                    .getComponent(Component.ComponentType.BUFF);
            // An active ANGRY buff doubles the duration, so 4000 ms becomes 8000 ms.
            if(comBuff.hasBuff(Buff.BuffType.ANGRY)){
                time *= 2;
            }
            int absorCount = Defense.getAbsorCount(skill.getSkillTree());
            // The buff goes on src, not dst. onHitted follows, so the listener receives type 3.
            mComBuff.addBuff(new BuffDefense(time, absorCount));
            onHitted();
        }
    }

    @Override
    protected int getType() {
        return 3;
    }

}
