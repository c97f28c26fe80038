/*
 * Each check draws a fresh float in [0,1) and is true when it falls below rate, so 0 is never true
 * and 1 is always true.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.badlogic.gdx.math.MathUtils;

/**
 * 
 * 概率随机
 * 
 * 
 */
public class ConRandom implements Rule.Condition {

    private float mRate;

    public ConRandom(float rate) {
        mRate = rate;
    }

    @Override
    public boolean check(long delta) {
        return MathUtils.random.nextFloat() < mRate;
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }

}
