/*
 * Sums the deltas passed to check and becomes true once the total exceeds the given time, so it
 * only advances while it is being checked.
 */
package com.galvivia.crazyspeed.play.ai.rule;

/**
 * 开始比赛经过指定时间之后为true
 * 
 * 
 */
public class ConAfterRacingStart implements Rule.Condition {

    private final long mTime;

    private long mRacingTime;

    public ConAfterRacingStart(long time) {
        mTime = time;
    }

    @Override
    public boolean check(long delta) {
        mRacingTime += delta;
        // Strictly greater: with time 3000, a total of exactly 3000 is still false.
        return mRacingTime > mTime;
    }

    @Override
    public void onAddedToRule(Rule rule) {
        return;
    }

}
