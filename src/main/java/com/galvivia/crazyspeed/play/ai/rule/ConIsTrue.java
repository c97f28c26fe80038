/*
 * Adapts any Check callback into a rule condition, delegating each check to isTrue and ignoring
 * the elapsed time.
 */
package com.galvivia.crazyspeed.play.ai.rule;

/**
 * 
 * 任意条件检测为true
 * 
 */
public class ConIsTrue implements Rule.Condition {

    public interface Check {
        /** 检测为true返回true */
        boolean isTrue();
    }

    Check mCheck;

    /**
     * 
     * 通过其他条件判断作为条件
     * 
     * @param check
     */
    public ConIsTrue(Check check) {
        mCheck = check;
    }

    @Override
    public boolean check(long delta) {
        return mCheck.isTrue();
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }

}
