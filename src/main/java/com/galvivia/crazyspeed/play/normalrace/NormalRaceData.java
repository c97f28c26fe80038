/*
 * Holds and builds the scene-side state of a normal race: lap target, waypoints, tasks,
 * acceleration triggers, start position, the player car and NPC cars. init runs the base setup,
 * then reads the start marker, collects the trigger group, builds the player, then the NPCs, then
 * a collision octree on the track's "bar" object. It advances the loading screen from 45 to 99
 * percent between these steps. The result and rule systems later read playerCar, npcCars, npcNum
 * and totalCircles from here, so init must have run before they are built.
 */
package com.galvivia.crazyspeed.play.normalrace;

import com.galvivia.crazyspeed.play.CarFactory;
import com.galvivia.crazyspeed.play.RaceData;
import com.galvivia.crazyspeed.play.RaceEnv;
import com.galvivia.crazyspeed.play.WayPoint;
import com.galvivia.crazyspeed.play.data.CarAttribute;
import com.galvivia.crazyspeed.scene.Loading;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.task.Task;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.Object3D;
import com.threed.jpct.OcTree;
import com.threed.jpct.SimpleVector;

public class NormalRaceData extends RaceData {
    public Object3D[] accTriggers;
    public SimpleVector mStartPos;
    /**
     * Number of laps needed to finish, taken from the environment's maxCircles; the result checks
     * compare lap counts against it with equality.
     */
    public final int totalCircles;
    public WayPoint[] wayPoints;
    protected CarAttribute[] mNpcattributes;

    public NormalRaceData(RaceEnv raceEnv, CarAttribute playerAttr, CarAttribute[] npcAttrs,
                          WayPoint[] wayPoints, Task[] tasks) {
        super(raceEnv, playerAttr);
        this.totalCircles = raceEnv.maxCircles;
        this.mNpcattributes = npcAttrs;
        this.wayPoints = wayPoints;
        this.mTasks = tasks;
    }

    @Override
    public Object3D[] getBar() {
        Object3D bar = Res.object3d.get("bar");
        return new Object3D[]{bar};
    }

    public WayPoint[] getWayPoints() {
        return wayPoints;
    }

    @Override
    public boolean isFirstPlay() {
        return PlayerInfo.getInstance().Guide;
    }

    protected void createNpc(Scene3D scene) {
        // npcNum follows the attribute array length, so one NPC is built per attribute entry,
        // named npc0, npc1 and so on by index.
        this.npcCars = new GameEntity[mNpcattributes.length];
        npcNum = npcCars.length;

        for (int i = 0; i < npcNum; i++) {
            WLog.d("----------------------------------------");
            WLog.d("create npc, car: " + mNpcattributes[i].model);
            WLog.d("create npc, maxSpeed: " + mNpcattributes[i].maxSpeed);
            WLog.d("create npc, acc: " + mNpcattributes[i].acc);
            WLog.d("create npc, position: " + mNpcattributes[i].position);
            npcCars[i] = CarFactory.build(CarFactory.CarType.NPC_OF_NORMAL_RACE, mNpcattributes[i], scene.getGameContext());
            npcCars[i].setName("npc" + i);
            Debug.assertNotNull(npcCars[i]);
        }
    }

    @Override
    protected void init(Scene3D scene) {
        super.init(scene);

        // The start marker's world-space center is read after super.init and before any car is
        // created.
        mStartPos = Res.object3d.get("start").getTransformedCenter();

        Loading.getSingleton().setProgess(45);
        // create acc
        Debug.startProfiling("create accPoints");
        createAccPoints();
        Debug.endProfiling("create accPoints");

        Loading.getSingleton().setProgess(50);
        Debug.startProfiling("create player");
        createPlayer(scene.getGameContext());
        Debug.endProfiling("create player");

        Loading.getSingleton().setProgess(55);
        Debug.startProfiling("create npc");
        createNpc(scene);
        Debug.endProfiling("create npc");

        Loading.getSingleton().setProgess(60);
        Debug.startProfiling("create octree");
        createOctree();
        Debug.endProfiling("create octree");

        // strip

        Debug.startProfiling("strip objects");
        Debug.endProfiling("strip objects");
        Loading.getSingleton().setProgess(99);
    }

    private void createAccPoints() {
        accTriggers = getTriggers();
    }

    private void createOctree() {
        Object3D bar = getBar()[0];
        bar.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
        // The octree is built only if the bar has none yet, so a repeated init reuses the existing
        // tree; it serves collision only, not rendering.
        if (bar.getOcTree() == null) {
            OcTree oc = new OcTree(bar, 500, -1, 1);
            oc.setRenderingUse(false);
            oc.setCollisionUse(true);
            bar.setOcTree(oc);
            WLog.d("bar tris: " + bar.getMesh().getTriangleCount());
        }

    }

    private void createPlayer(GameContext gameContext) {
        // Asserts that no player car exists yet, so createPlayer is meant to run once per data
        // object.
        Debug.assertTrue(playerCar == null);
        playerCar = CarFactory.build(CarFactory.CarType.PLAYER_OF_NORMAL_RACE, getPlayerAttribute(), gameContext);
    }

    private Object3D[] getTriggers() {
        Object3D[] ret = Res.object3dGroup.get("accTrigger_1");
        Debug.assertNotNull(ret);
        // The trigger group must exist and hold at least two objects.
        Debug.assertTrue(ret.length > 1);

        return ret;
    }


}
