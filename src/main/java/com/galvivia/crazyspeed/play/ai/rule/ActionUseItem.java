/*
 * Builds an ItemUsageInfo from the owner, item type and optional target, and passes it to
 * Handler3D.useItem each time it runs; a null target turns on auto-aim. An inner listener attached
 * to every request reacts to hits by adding -1 to the AI attribute's hit count for the type and
 * spending one use of the property instance, when either is present. The type constructor reads
 * the AIAttribute from the owner's AI component; the property constructor stores the property and
 * leaves the attribute null.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.ai.AIAttribute;
import com.galvivia.crazyspeed.play.components.ComAI;
import com.galvivia.crazyspeed.play.data.AiDataInstance;
import com.galvivia.crazyspeed.play.item.ItemUsageInfo;
import com.galvivia.crazyspeed.util.Handler3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 使用道具的动作
 * 
 */
public class ActionUseItem implements Rule.Action {
    private GameEntity mWho;
    private GameEntity mDst;
    private int mType;
    /**
     * Set only by the type constructor, so usage and hit counts are skipped for property-based
     * actions.
     */
    private AIAttribute mAIAttribute;
    private ItemListenerImpl mListener;

    /**
     * Set only by the property constructor; null otherwise.
     */
    private AiDataInstance.PropertyInstance mProperty;

    /**
     * Inner (non-static) class, so it reads the outer fields when the hit arrives rather than when
     * the request was built.
     */
    class ItemListenerImpl implements ItemUsageInfo.ItemListener {

        @Override
        public void onHitted(int type, GameEntity who, GameEntity toWho) {
            if (mAIAttribute != null) {
                mAIAttribute.addItemHitTimes(type, -1);
            }
            if (mProperty != null) {
                mProperty.useOne();
            }
        }
    }

    /**
     * 创建一个道具使用动作
     * 
     * @param type 道具类型
     * @param who 使用道具的来源
     * @param dst 使用道具的目标,若为null则自动瞄准
     */
    public ActionUseItem(int type, GameEntity who, GameEntity dst) {
        mWho = who;
        mDst = dst;
        mType = type;
        mAIAttribute = ((ComAI) who.getComponent(Component.ComponentType.AI)).getAiAttribute();
        mListener = new ItemListenerImpl();
    }

    /**
     * 创建一个道具使用动作
     * 
     * @param property 使用道具的属性
     * @param who 使用道具的来源
     * @param dst 使用道具的目标,若为null则自动瞄准
     */
    public ActionUseItem(AiDataInstance.PropertyInstance property, GameEntity who, GameEntity dst) {
        mWho = who;
        mDst = dst;
        mType = property.getType();
        // mAIAttribute stays null here, so run and the listener only touch the property.
        mProperty = property;
        mListener = new ItemListenerImpl();
    }

    public final GameEntity getDst() {
        return mDst;
    }

    public final GameEntity getSrc() {
        return mWho;
    }

    @Override
    public void run(long delta) {
        // A fresh info object per run, so an earlier request keeps its own target and aim flag
        // after setDst changes the target.
        ItemUsageInfo info = new ItemUsageInfo();
        info.who = mWho;
        info.type = mType;
        if (mDst == null) {
            info.autoAim = true;
        } else {
            info.autoAim = false;
        }
        info.toWho = mDst;
        info.listener = mListener;
        Handler3D.useItem(info);
        // The usage count changes when the request is sent, while the hit count changes only when
        // the listener is called back.
        if (mAIAttribute != null)
            mAIAttribute.addItemUsageTimes(mType, -1);
    }

    public final void setDst(GameEntity dst) {
        mDst = dst;
    }

    protected final int getItemType() {
        return mType;
    }
}
