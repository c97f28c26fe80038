/*
 * Loads the race's waypoint list into the waypoint component of the player car and of each NPC
 * car, then resets and advances all of them together, player first, on every frame.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

public class WayPointSystem extends RaceGameSystem {

    private int mNpcNum;
    private ComWayPoint mPlayerWayPoint;
    private ComWayPoint[] mNpcWayPoint;
    private ComMove[] mNpcMove;

    public WayPointSystem(NormalRace race) {
        super(race.getGameContext());
        GameEntity player = race.getRaceData().playerCar;
        GameEntity[] npc = race.getRaceData().npcCars;
        // The NPC count comes from the car array length, not from the race data's npcNum.
        mNpcNum = npc.length;
        mPlayerWayPoint = (ComWayPoint) player.getComponent(Component.ComponentType.WAYPOINT);
        mPlayerWayPoint.init(race.getRaceData().getWayPoints());

        mNpcWayPoint = new ComWayPoint[mNpcNum];
        mNpcMove = new ComMove[mNpcNum];
        for (int i = 0; i < mNpcNum; i++) {
            mNpcWayPoint[i] = (ComWayPoint) npc[i].getComponent(Component.ComponentType.WAYPOINT);
            mNpcMove[i] = (ComMove) npc[i].getComponent(Component.ComponentType.MOVE);
            mNpcWayPoint[i].init(race.getRaceData().getWayPoints());
        }
    }

    @Override
    public void reset() {
        mPlayerWayPoint.reset();
        for (int i = 0; i < mNpcNum; i++) {
            mNpcWayPoint[i].reset();
        }
    }

    @Override
    public void update(long delta) {
        // update2 takes no frame delta; each component is stepped once per call in a fixed order.
        mPlayerWayPoint.update2();
        for (int i = 0; i < mNpcNum; i++) {
            mNpcWayPoint[i].update2();
        }
    }
}
