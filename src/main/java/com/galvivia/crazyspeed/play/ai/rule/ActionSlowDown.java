/*
 * Cuts the owner's current speed by a fifth each time it runs, using the move component fetched
 * once at construction.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 减速行为
 * 
 */
public class ActionSlowDown implements Rule.Action {
    private ComMove mMove;

    public ActionSlowDown(GameEntity who) {
        mMove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
    }

    @Override
    public void run(long delta) {
        // Multiplicative, so runs compound: two runs leave 64% of the starting speed.
        mMove.currentSpeed *= 0.8f;
    }

}
