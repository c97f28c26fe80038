/*
 * True only while the owner's AI attribute reports both remaining uses and remaining hits above
 * zero for the item type; the attribute is looked up once from the AI component.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.ai.AIAttribute;
import com.galvivia.crazyspeed.play.components.ComAI;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 剩余使用次数大于 0 , 剩余命中次数大于0 能使用
 * 
 * 
 */
public class ConCanUseItem2 implements Rule.Condition {

    private AIAttribute mAiAttribute;
    private int mType;

    public ConCanUseItem2(GameEntity who, int type) {
        mAiAttribute = ((ComAI) who.getComponent(Component.ComponentType.AI)).getAiAttribute();
        mType = type;
    }

    @Override
    public boolean check(long delta) {
        // These are the counts ActionUseItem adds -1 to on each use and each hit, so either
        // reaching zero blocks further use.
        return mAiAttribute.getLeftItemUsageNums(mType) > 0
                && mAiAttribute.getLeftItemHitNums(mType) > 0;
    }

    @Override
    public void onAddedToRule(Rule rule) {
    }

}
