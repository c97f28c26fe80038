/*
 * Gates item use by a schedule of fire time points held in the AI attribute. check is true once
 * race time passes the next scheduled point and enough time has gone by since this condition last
 * fired. When the rule acts, the registered listener advances the schedule index and records the
 * firing time, so the schedule moves on only through that listener.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.ai.AIAttribute;
import com.galvivia.crazyspeed.play.components.ComAI;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

public class ConItemReachTime implements Rule.Condition {
    private AIAttribute mAIAttribute;
    private RaceContext mRaceContext;
    private int mType;

    private long mLastFireTime = 0;

    public ConItemReachTime(GameEntity who, RaceContext raceContext, int type) {
        mAIAttribute = ((ComAI) who.getComponent(Component.ComponentType.AI)).getAiAttribute();
        mRaceContext = raceContext;
        mType = type;
    }

    @Override
    public boolean check(long delta) {
        long currentTime = mRaceContext.getRaceTime();
        long fireTime = mAIAttribute.getNextFireTimePoint(mType);
        boolean result;
        // A negative time point is treated as none left, so the condition stays false.
        if (fireTime < 0) {
            result = false;
        } else {
            if (currentTime > fireTime) {
                // Required spacing is the gap between the scheduled point and the previous one,
                // capped at 5000: points 12000 and 15000 give 3000, so at race time 16000 with the
                // last fire at 12500 the 3500 elapsed is enough.
                long interval = fireTime - mAIAttribute.getLastFireTimePoint(mType);
                // 两次使用道具的间隔最多5秒
                if (interval >= 5000) {
                    interval = 5000;
                }
                // mLastFireTime starts at 0, so the first firing only needs race time above the
                // interval.
                long fireInter = currentTime - mLastFireTime;
                if (fireInter > interval)
                    result = true;
                else
                    result = false;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onAddedToRule(Rule rule) {
        rule.addActionListener(new Rule.ActionListener() {

            @Override
            public void onAction() {
                // Advancing here rather than in check keeps the same point due until the rule
                // actually acts.
                mAIAttribute.increaseFireTimeIndex(mType);
                mLastFireTime = mRaceContext.getRaceTime();
            }
        });
    }
}
