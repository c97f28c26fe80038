/*
 * Rule condition that is true when the query handler, asked IS_ATTACKED about the wrapped entity,
 * answers true.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.constant.QueryID;
import com.galvivia.crazyspeed.play.QueryHandler;
import com.belletra.f3d.entity.GameEntity;

public class ConBeAimed implements Rule.Condition {

    private QueryHandler mHandler;
    /**
     * Query arguments are built once in the constructor, hold only the entity, and are reused for
     * every check.
     */
    private Object[] mData;

    public ConBeAimed(GameEntity who, QueryHandler handler) {
        mData = new Object[] {
            who
        };
        mHandler = handler;
    }

    @Override
    public boolean check(long delta) {
        // 查询是否被瞄准
        return (Boolean) mHandler.query(QueryID.IS_ATTACKED, mData);
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }
}
