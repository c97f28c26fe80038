/*
 * Rule condition that asks the query handler for the item nearest the entity and is true only when
 * that item's transformed model center lies strictly closer than the set distance to the entity's
 * own center; no item means false.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.constant.QueryID;
import com.galvivia.crazyspeed.play.QueryHandler;
import com.galvivia.crazyspeed.play.item.ItemBase;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.SimpleVector;

/**
 * 
 * 攻击类道具和自己的距离小于指定距离为true
 * 
 */
public class ConInDefenseRange implements Rule.Condition {

    /**
     * Distance threshold; an item at exactly this distance does not count as in range.
     */
    private float mDis;
    private QueryHandler mHandler;
    private Object[] mData;

    public ConInDefenseRange(GameEntity who, QueryHandler handler, float dis) {
        mDis = dis;
        mHandler = handler;
        mData = new Object[] {
            who
        };
    }

    @Override
    public boolean check(long delta) {
        ItemBase item = (ItemBase) mHandler.query(QueryID.NEAREST_ITEM, mData);
        boolean result;
        if (item == null) {
            result = false;
        } else {
            SimpleVector itemPos = ((ComModel3D) item.getGameEntity().getComponent(Component.ComponentType.MODEL3D))
                    .getObject3d().getTransformedCenter();
            // The entity is read back from the query arguments rather than stored separately, so
            // both stay the same object.
            GameEntity who = (GameEntity) mData[0];
            SimpleVector carPos = ((ComModel3D) who.getComponent(Component.ComponentType.MODEL3D)).getObject3d()
                    .getTransformedCenter();
            result = itemPos.distance(carPos) < mDis;
        }
        return result;
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }
}
