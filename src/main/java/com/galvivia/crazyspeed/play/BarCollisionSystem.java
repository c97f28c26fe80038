/*
 * Attaches one bar collision listener to every bar object when constructed, all sharing the
 * player's collision component, so bar hits are recorded through engine collision callbacks rather
 * than by per-frame polling.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.play.components.ComCollision;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.Object3D;

/**
 * 车与护栏的碰撞系统
 */
public class BarCollisionSystem extends RaceGameSystem {

    public BarCollisionSystem(Race race) {
        super(race.getGameContext());
        // Must be assigned before init, which reads the bars from it.
        mRaceData = race.getRaceData();
        ComCollision playerCollision = (ComCollision) mRaceData.playerCar.getComponent(Component.ComponentType.COLLISION);
        init(playerCollision);
    }

    /**
     * Empty because all bar work happens in the listeners.
     */
    @Override
    public void update(long delta) {
    }

    /**
     * 添加护栏碰撞事件监听器
     *
     * @param playerCollision 玩家碰撞组件
     */
    private void init(ComCollision playerCollision) {
        Object3D[] bars = mRaceData.getBar();
        for (int i = 0; i < bars.length; i++) {
            bars[i].addCollisionListener(
                    new BarCollisionListener(playerCollision, bars[i]));
        }
    }

    private RaceData mRaceData;
}
