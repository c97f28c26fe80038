/*
 * Cooldown that is false while deltas accumulate toward the cold time and true afterwards; it
 * registers itself as the rule's action listener so each action resets the elapsed time to zero.
 */
package com.galvivia.crazyspeed.play.ai.rule;

/**
 * 
 * 时间条件x毫秒
 * 
 */
public class ConTime implements Rule.Condition, Rule.ActionListener {

    private final long mColdTime;
    private long mTime;

    /***
     * 
     * 条件为true后进入CD时间
     * 
     * @param time 冷却时间
     */
    public ConTime(long time, boolean firstCheckReturnTrue) {
        mColdTime = time;
        if (firstCheckReturnTrue) {
            // Starting at the full cold time makes the very first check true.
            mTime = mColdTime;
        }
    }

    @Override
    public boolean check(long delta) {
        boolean ret = true;
        // Time only advances while below the cold time, so 1000 ms with 16 ms frames returns true
        // from the 64th check on.
        if (mTime < mColdTime) {
            mTime += delta;
            ret = false;
        }
        return ret;
    }

    @Override
    public void onAction() {
        mTime = 0;
    }

    @Override
    public void onAddedToRule(Rule rule) {
        rule.addActionListener(this);
    }
}
