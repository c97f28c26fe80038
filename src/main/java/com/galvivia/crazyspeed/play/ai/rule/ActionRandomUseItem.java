/*
 * Wraps an ActionUseItem and, on each run, rolls a chance that decides whether the item is aimed
 * at the fixed target or sent with no target, which the wrapped action turns into auto-aim. The
 * chosen target is written into the wrapped action just before it runs.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.badlogic.gdx.math.MathUtils;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 随机触发使用道具
 * 
 */
public class ActionRandomUseItem implements Rule.Action {

    private ActionUseItem mActionUseItem;
    private GameEntity mDst;
    private float mRand;

    /**
     * 随机触发使用道具
     * 
     * @param rand 使用道具时， 命中目标的概率（0 - 1）
     * @param type 道具类型
     * @param who 使用者
     * @param dst 目标
     */
    public ActionRandomUseItem(float rand, int type, GameEntity who, GameEntity dst) {
        mDst = dst;
        mActionUseItem = new ActionUseItem(type, who, dst);
        mRand = rand;
    }

    @Override
    public void run(long delta) {
        // randomBoolean is true with probability mRand, so 0.3 aims at the target on about three
        // runs in ten.
        boolean canHitDst = MathUtils.randomBoolean(mRand);
        GameEntity dst = null;
        if (canHitDst) {
            dst = mDst;
        }
        // Set on every run because the wrapped action keeps its target between runs.
        mActionUseItem.setDst(dst);
        mActionUseItem.run(delta);
    }

    public void setRand(float rand) {
        mRand = rand;
    }

}
