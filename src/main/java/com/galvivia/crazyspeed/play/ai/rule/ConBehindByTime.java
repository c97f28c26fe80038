/*
 * True once the owner has ranked behind the other entity without a break for longer than the given
 * milliseconds, measured by summing the deltas passed to check; it stays true on later checks
 * while the owner remains behind.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.components.ComScore;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 持续落后X事件为true
 * 
 */
public class ConBehindByTime implements Rule.Condition {

    private long mTime;
    private long mBehindTime;
    private ComScore mWho;
    private ComScore mToWho;

    /**
     * 持续落后X事件为true
     * 
     * @param time 毫秒
     * @param who
     * @param toWho
     */
    public ConBehindByTime(long time, GameEntity who, GameEntity toWho) {
        mWho = (ComScore) who.getComponent(Component.ComponentType.SCORE);
        mToWho = (ComScore) toWho.getComponent(Component.ComponentType.SCORE);
        mTime = time;
    }

    @Override
    public boolean check(long delta) {
        // Behind means a larger ranking value than the other entity; a tie counts as not behind.
        if (mWho.ranking > mToWho.ranking) {
            mBehindTime += delta;
            if (mBehindTime > mTime) {
                return true;
            }
        } else {
            // Any check where the owner is not behind restarts the count, so with time 2000, 1500
            // ms behind followed by one level frame starts again from 0.
            mBehindTime = 0;
        }
        return false;
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }
}
