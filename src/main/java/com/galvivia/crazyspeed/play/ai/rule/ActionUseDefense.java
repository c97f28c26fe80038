/*
 * Rule action that fires a wrapped ActionRandomUseItem, first resetting its chance from the AI
 * attribute's remaining hit and usage counts.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.components.ComAI;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 使用防御道具（护盾）。
 * 
 */
public class ActionUseDefense implements Rule.Action {
    private ActionRandomUseItem mAction;
    private ComAI mComAI;

    public ActionUseDefense(GameEntity who) {
        mAction = new ActionRandomUseItem(1, 3, who, who);
        mComAI = (ComAI) who.getComponent(Component.ComponentType.AI);
    }

    @Override
    public void run(long delta) {
        mAction.setRand(calcRand());
        mAction.run(delta);
    }

    /**
     * Hit count over usage count, e.g. 2 over 4 gives 0.5; zero usages yields infinity or NaN, not
     * an exception.
     */
    private float calcRand() {
        float usage = mComAI.getAiAttribute().getLeftItemUsageNums(3);
        int hit = mComAI.getAiAttribute().getLeftItemHitNums(3);
        return (float) hit / usage;
    }

}
