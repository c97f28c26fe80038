/*
 * Rule condition that is true once the item nearest the entity, found through the query handler,
 * has been flying longer than the set reaction time.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.constant.QueryID;
import com.galvivia.crazyspeed.play.QueryHandler;
import com.galvivia.crazyspeed.play.item.ItemBase;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 道具反应时间判定
 * 
 */
public class ConReactionToAttack implements Rule.Condition {

    private long mReactionTime;
    private Object[] mData;
    private QueryHandler mHandler;

    public ConReactionToAttack(GameEntity who, long reactionTime, QueryHandler handler) {
        Debug.assertNotNull(handler);
        mReactionTime = reactionTime;
        mData = new Object[] {
            who
        };
        mHandler = handler;
    }

    @Override
    public boolean check(long delta) {
        ItemBase item = (ItemBase) mHandler.query(QueryID.NEAREST_ITEM, mData);
        // Strictly greater: with a reaction time of 300, an item flying for exactly 300 still
        // reads false.
        return item.getFlyingTime() > mReactionTime;
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }
}
