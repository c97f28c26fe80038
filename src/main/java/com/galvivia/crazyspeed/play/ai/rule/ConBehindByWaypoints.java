/*
 * True when the owner ranks behind the other entity and the other is at least num waypoints
 * further along. Each entity's progress is flattened to round times waypoints per lap plus its
 * next waypoint index, using the owner's waypoint count for both.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.components.ComScore;
import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 
 * 是否落后X个路径点
 * 
 * 
 */
public class ConBehindByWaypoints implements Rule.Condition {
    private int mNum;
    private ComScore mSrcScore;
    private ComScore mDstScore;
    private ComWayPoint mSrcWaypoint;
    private ComWayPoint mDstWaypoint;

    /**
     * 是否落后X个路径点
     * 
     * @param num 路径点个数
     * @param who
     * @param toWho
     */
    public ConBehindByWaypoints(int num, GameEntity who, GameEntity toWho) {
        mSrcScore = (ComScore) who.getComponent(Component.ComponentType.SCORE);
        mDstScore = (ComScore) toWho.getComponent(Component.ComponentType.SCORE);

        mSrcWaypoint = (ComWayPoint) who.getComponent(Component.ComponentType.WAYPOINT);
        mDstWaypoint = (ComWayPoint) toWho.getComponent(Component.ComponentType.WAYPOINT);

        mNum = num;
    }

    @Override
    public boolean check(long delta) {
        boolean result = false;
        // Ranking is checked first, so a waypoint gap alone does not make this true.
        if (mSrcScore.ranking > mDstScore.ranking) {
            // The owner's lap length is used for both entities, which assumes they run the same
            // track.
            int len = mSrcWaypoint.getWayPointsNum();
            // With 20 waypoints, the other at round 1 index 5 scores 25 and the owner at round 0
            // index 18 scores 18; the gap of 7 is true for num up to 7.
            if ((mDstWaypoint.getRound() * len + mDstWaypoint.getNextIndex())
                    - (mSrcWaypoint.getRound() * len + mSrcWaypoint.getNextIndex()) >= mNum) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onAddedToRule(Rule rule) {
    }
}
