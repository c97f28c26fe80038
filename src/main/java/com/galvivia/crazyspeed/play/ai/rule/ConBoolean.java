/*
 * Condition with a fixed result set at construction, returned by every check whatever the delta.
 */
package com.galvivia.crazyspeed.play.ai.rule;

public class ConBoolean implements Rule.Condition {

    private boolean mResult;

    public ConBoolean(boolean result) {
        mResult = result;
    }

    @Override
    public boolean check(long delta) {
        return mResult;
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }

}
