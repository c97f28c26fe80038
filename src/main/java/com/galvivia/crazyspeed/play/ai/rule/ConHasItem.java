/*
 * True while the owner's equipped item of the given type has a count above zero, read from the
 * item component fetched at construction.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.components.ComItem;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 是否有出战道具
 * 
 */
public class ConHasItem implements Rule.Condition {
    private ComItem mComItem;
    private int mType;

    public ConHasItem(GameEntity who, int type) {
        mComItem = (ComItem) who.getComponent(Component.ComponentType.ITEM);
        mType = type;
    }

    @Override
    public boolean check(long delta) {
        // A zero or negative count both read as having none.
        return mComItem.getEquipItem(mType).num > 0;
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }

}
