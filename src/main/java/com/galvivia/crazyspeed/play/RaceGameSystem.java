/*
 * Base for race systems. It adds empty start, finishing and finished hooks for subclasses to
 * override, and by default allows updates only while the race state is START.
 */
package com.galvivia.crazyspeed.play;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.system.GameSystem;

public abstract class RaceGameSystem extends GameSystem {

    public RaceGameSystem(GameContext context) {
        super(context);
    }

    /**
     * Any other state returns false; a subclass overrides this to keep running in those states.
     */
    protected boolean canUpdate(Race.State state) {
        return state == Race.State.START;
    }

    /*
     * 游戏完成
     */
    protected void onFinished() {
    }

    /*
     * 游戏即将完成
     */
    protected void onFinishing() {
    }

    /*
     * 游戏开始
     */
    protected void onStart() {
    }

}
