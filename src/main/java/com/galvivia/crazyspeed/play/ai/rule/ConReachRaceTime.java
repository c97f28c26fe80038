/*
 * Fires once per scheduled fault time point: when the AI attribute allows failing and race time
 * has passed the next point, check advances the index and returns true.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.ai.AIAttribute;
import com.galvivia.crazyspeed.play.components.ComAI;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 到指定赛车事件
 * 
 */
public class ConReachRaceTime implements Rule.Condition {

    private AIAttribute mAIAttribute;

    private RaceContext mRaceContext;

    public ConReachRaceTime(GameEntity who, RaceContext context) {
        mAIAttribute = ((ComAI) who.getComponent(Component.ComponentType.AI)).getAiAttribute();
        mRaceContext = context;
    }

    @Override
    public boolean check(long delta) {
        boolean result = false;
        if (mAIAttribute.couldFail()) {
            long currentTime = mRaceContext.getRaceTime();
            long tp = mAIAttribute.getNextFaultTimePoint();
            // The index advances inside check itself, independent of any action listener, so each
            // point yields one true result; with points 5000 and 9000, a check at 5016 is true and
            // the next point becomes 9000.
            if ((tp >= 0) && (currentTime > tp)) {
                mAIAttribute.increaseFaultTimePointIndex();
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onAddedToRule(Rule rule) {
        return;
    }

}
