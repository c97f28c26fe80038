/*
 * Extends the base player movement for timing races with waypoint tracking, a random tilt while
 * showClineEffect is set, and no default collision response against NPCs. The constructor binds
 * the player car's effect and waypoint components, and reset and update keep the waypoint
 * component in step with the base system.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.galvivia.crazyspeed.play.PlayerMovementSystem;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.galvivia.crazyspeed.util.Rand;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

/**
 * 计时赛玩家运动控制系统
 */
public class TimingPlayerMoventSystem extends PlayerMovementSystem
{
    /**
     * Last applied tilt in degrees. It carries over between frames and is not cleared by reset().
     */
    private float       lastAngle;

    private ComEffect   mPlayerEffect;

    private ComWayPoint mPlayerWayPoint;

    public TimingPlayerMoventSystem(Race baseRace)
    {
        super(baseRace);
        mPlayerEffect = (ComEffect)baseRace.getRaceData().playerCar
            .getComponent(Component.ComponentType.EFFECT);
        mPlayerWayPoint = (ComWayPoint)baseRace.getRaceData().playerCar
            .getComponent(Component.ComponentType.WAYPOINT);
        // The cast requires the race to be a NormalRace, and any other Race type throws
        // ClassCastException here.
        mPlayerWayPoint.init(((NormalRace)baseRace).getRaceData().getWayPoints());
    }

    @Override
    public void reset()
    {
        super.reset();
        mPlayerWayPoint.reset();
    }

    @Override
    public void update(long delta)
    {
        super.update(delta);
        if (mPlayerEffect.showClineEffect)
        {
            // -2到1度之间的随机倾斜，与上次角度取平均
            float angle = Rand.getInstance().random.nextInt(4);
            angle -= 2;
            // Averaging smooths the tilt. For example, lastAngle 1 with a draw of 0 (so -2) gives
            // -0.5 degrees, which is converted to radians for rotateZ.
            angle = (lastAngle + angle) / 2;
            lastAngle = angle;
            getPlayerObj().rotateZ((float)(Math.PI * angle / 180.0));
        }
        // Waypoint progress is updated every frame, whether or not the tilt is applied.
        mPlayerWayPoint.update2();
    }

    @Override
    protected void handleCollision(SimpleVector direction, long delta)
    {
        // 撞击到NPC时不做默认碰撞处理
        if (!getPlayerCollision().collisionWithNpc)
        {
            super.handleCollision(direction, delta);
        }
    }
}
