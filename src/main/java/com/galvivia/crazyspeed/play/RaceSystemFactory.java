/*
 * Assembles the systems a race runs. getSystems calls the subclass's build, which calls add for
 * each system, often passing the result of a build helper; the collected list is then copied into
 * an array in the order added. The helpers here construct the standard systems for the race, while
 * the result and 2D view systems must come from the subclass. Any helper can be overridden to
 * return null, and add then drops it.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.play.camera.CameraSystem;
import com.galvivia.crazyspeed.play.normalrace.BuffSystem;
import com.galvivia.crazyspeed.play.normalrace.ItemSystem;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;

import java.util.ArrayList;

public abstract class RaceSystemFactory {

    /**
     * Nothing in this class clears the list, so each getSystems call appends to what earlier calls
     * added. The 24 is only the initial capacity; the list grows past it.
     */
    private ArrayList<RaceGameSystem> mSystems = new ArrayList<RaceGameSystem>(24);

    public final RaceGameSystem[] getSystems(Race race) {
        this.build(race);
        // The array is sized to the list, so toArray fills this array in place and keeps the add
        // order.
        RaceGameSystem[] ret = new RaceGameSystem[mSystems.size()];
        this.mSystems.toArray(ret);
        return ret;
    }

    /**
     * 调用此方法设定需要加载的系统，null 会被忽略
     */
    protected final void add(RaceGameSystem gameSystem) {
        // The null check lets build pass a helper's result straight in. A helper overridden to
        // return null leaves its system out of the array.
        if (gameSystem != null) {
            this.mSystems.add(gameSystem);
        }
    }

    /**
     * 碰撞系统
     * NOTE 返回null即没有该系统
     */

    protected RaceGameSystem buildBarCollisionSystem(Race race) {
        RaceGameSystem system = new BarCollisionSystem(race);
        return system;
    }

    /**
     * buff
     */
    protected RaceGameSystem buildBuffSystem(Race race) {
        RaceGameSystem system = new BuffSystem(race);
        return system;
    }

    protected RaceGameSystem buildCameraSystem(Race race) {
        RaceGameSystem system = new CameraSystem(race);
        return system;
    }

    protected RaceGameSystem buildControllSystem(Race race) {
        // The operation mode is read from the PlayerInfo singleton when this system is built and
        // passed to ControllSystem.
        return new ControllSystem(race, PlayerInfo.getInstance().OperationMode);
    }

    protected RaceGameSystem buildEffectSystem(Race race) {

        RaceGameSystem system = new CarEffectSystem(race);
        return system;
    }

    /**
     * item
     */
    protected RaceGameSystem buildItemSystem(Race race) {
        RaceGameSystem system = new ItemSystem(race);
        return system;

    }

    protected RaceGameSystem buildPlayerMovementSystem(Race race) {
        RaceGameSystem system = new PlayerMovementSystem(race);
        return system;
    }

    protected RaceGameSystem buildReportSystem(Race race) {
        RaceGameSystem system = new ReportSystem(race);
        return system;
    }

    /************************************************************************
     * 以上方法已经实现
     ************************************************************************/

    /**
     * 在复写过程中调用#{add}方法加入相应的系统。系统加载的先后顺序和调用add方法的顺序一致。
     */

    protected abstract void build(Race race);

    protected abstract RaceGameSystem buildResultSystem(Race race);

    /**
     * System2D
     */
    protected abstract RaceGameSystem buildView2DSystem(Race race);
}
