/*
 * True when the distance between the centres of the two entities' 3D models is within an attack
 * range. The range is either passed in or derived from the item type: type 1 asks Missile using
 * the owner's skill tree, type 2 asks Mine, and any other type throws. The model objects are
 * fetched once, while their centres are read afresh on every check.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.view2d.skill.initiative.Mine;
import com.galvivia.crazyspeed.view2d.skill.initiative.Missile;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.Object3D;

/**
 * 
 * 是否在攻击范围内
 * 
 */
public class ConInAttackRange implements Rule.Condition {
    private int mType;
    private float mAttackRange;
    private Object3D mSrcObj;
    private Object3D mDstObj;

    /**
     * 是否可以发动攻击
     * 
     * @param type 道具类型
     * @param src 源位置
     * @param dst 目标位置
     */
    public ConInAttackRange(int type, GameEntity src, GameEntity dst) {
        mType = type;
        // mType is assigned first so the exception in getAttackRange can report the bad type; the
        // range is fixed here, so later skill tree changes are not seen.
        mAttackRange = getAttackRange(type, src);
        mSrcObj = ((ComModel3D) src.getComponent(Component.ComponentType.MODEL3D)).getObject3d();
        mDstObj = ((ComModel3D) dst.getComponent(Component.ComponentType.MODEL3D)).getObject3d();
    }

    /**
     * 是否可以发动攻击
     * 
     * @param type 道具类型
     * @param range 攻击范围
     * @param src 源位置
     * @param dst 目标位置
     */
    public ConInAttackRange(int type, float range, GameEntity src, GameEntity dst) {
        mType = type;
        // No skill lookup on this path, so any type value is accepted and only stored.
        mAttackRange = range;
        mSrcObj = ((ComModel3D) src.getComponent(Component.ComponentType.MODEL3D)).getObject3d();
        mDstObj = ((ComModel3D) dst.getComponent(Component.ComponentType.MODEL3D)).getObject3d();
    }

    @Override
    public boolean check(long delta) {
        // Inclusive: a distance exactly equal to the range counts as in range.
        return mSrcObj.getTransformedCenter().distance(mDstObj.getTransformedCenter()) <= mAttackRange;
    }

    @Override
    public void onAddedToRule(Rule rule) {

    }

    private float getAttackRange(int type, GameEntity src) {
        ComSkill skill = (ComSkill) src.getComponent(Component.ComponentType.SKILL);
        float ret;
        switch (type) {
        case 1:
            ret = Missile.getAttackRange(skill.getSkillTree());
            break;
        case 2:
            ret = Mine.getAttackRange();
            break;
        default:
            // Any type other than 1 or 2 makes construction fail.
            throw new RuntimeException("错误的道具类型： " + mType);
        }
        return ret;
    }

}
