/*
 * Inverts ConHasBuff: true while the owner holds no buff of the given type, reusing the parent's
 * component lookup.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.buff.Buff;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 没有对应buff为true
 * 
 * 
 */
public class ConHasNoBuff extends ConHasBuff {

    public ConHasNoBuff(Buff.BuffType type, GameEntity who) {
        super(type, who);
    }

    @Override
    public boolean check(long delta) {
        return !super.check(delta);
    }
}
