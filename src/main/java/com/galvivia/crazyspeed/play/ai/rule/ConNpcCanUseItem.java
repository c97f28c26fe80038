/*
 * Builds a check that passes when the NPC holds an item of the given type and a nested group of a
 * cooldown check and a noticeDelay timing check holds.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 某个NPC可使用道具
 * 
 * 
 */
public class ConNpcCanUseItem extends Conditions {
    private ConTime mConTime;

    /**
     * 
     * 某个NPC可使用道具.(1有道具 2道具CD位 3同时段一定时间张内应该只有一个NPC找命中条件，免得NPC射的道具都差不多)
     * 
     * @param who
     * @param type 道具类型
     * @param noticeDelay 使用道具广播时间消息,每次道具使用之后再该段时间内剩下的NPC不能在使用该类型道具
     */
    public ConNpcCanUseItem(GameEntity who, int type, long noticeDelay) {
        Conditions conCD = new Conditions();
        conCD.add(new ConItemCDFull(who, type));
        // The field and the nested group share this one timing condition.
        mConTime = new ConTime(noticeDelay, false);
        conCD.add(mConTime);
        // AND makes this check pass only when both added parts hold.
        setState(AND);
        // 有道具
        add(new ConHasItem(who, type));
        add(conCD);
    }
}
