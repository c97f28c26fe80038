/*
 * True while the owner's buff component holds a buff of the given type; the component is fetched
 * once at construction and queried on each check.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * buff条件检测，持有buff为true
 * 
 */
public class ConHasBuff implements Rule.Condition {

    private Buff.BuffType mType;
    private ComBuff mBuff;

    /**
     * buff条件检测，持有buff为true
     * 
     * @param type
     * @param who
     */
    public ConHasBuff(Buff.BuffType type, GameEntity who) {
        mType = type;
        mBuff = (ComBuff) who.getComponent(Component.ComponentType.BUFF);
    }

    @Override
    public boolean check(long delta) {
        // ConHasNoBuff negates this result, so a change here flips its meaning too.
        return mBuff.hasBuff(mType);
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }

}
