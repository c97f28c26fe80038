/*
 * Reports whether an item may be used, either from a property instance's canUse or from the
 * owner's item component for a given type, depending on which constructor built it.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.data.AiDataInstance;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 道具是否处于CD位，在CD位则能使用对应道具
 * 
 */
public class ConCanUseItem implements Rule.Condition {
    private int mType;
    private ComItem mComItem;
    private AiDataInstance.PropertyInstance mProperty;

    /**
     * 
     * 道具CD位检测条件
     * 
     * @param type 道具类型
     * @param who
     */
    public ConCanUseItem(int type, GameEntity who) {
        mType = type;
        mComItem = (ComItem) who.getComponent(Component.ComponentType.ITEM);
    }

    /**
     * Leaves the type and item component unset, so check relies on the property alone.
     */
    public ConCanUseItem(AiDataInstance.PropertyInstance property) {
        mProperty = property;
    }

    @Override
    public boolean check(long delta) {
        // A property takes precedence; the type constructor leaves it null, so the item component
        // answers instead.
        return mProperty != null ? mProperty.canUse() : mComItem.canUseItem(mType);
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }
}
