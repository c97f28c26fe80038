/*
 * True when the owner's item cold-time handler reports the given item type as full; the item
 * component is fetched once and the handler is asked on every check.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.components.ComItem;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 道具的CD时间是否满
 * 
 * 
 */
public class ConItemCDFull implements Rule.Condition {

    private ComItem mComItem;
    private int mType;

    /**
     * 
     * 道具的CD时间是否满
     * 
     * @param who
     * @param itemType
     */
    public ConItemCDFull(GameEntity who, int itemType) {
        mComItem = (ComItem) who.getComponent(Component.ComponentType.ITEM);
        mType = itemType;
    }

    @Override
    public boolean check(long delta) {
        // The handler is fetched from the component on each check rather than cached.
        return mComItem.getColdTimeHandler().isCDFull(mType);
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }
}
