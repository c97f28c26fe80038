/*
 * Race data for the timing race: it extends the normal race data with a total time, a list of
 * obstacles and per-type obstacle counts. init runs the parent setup first, then builds an
 * Object3D for each obstacle from shared templates and places it at the obstacle's coordinates.
 * createNpc replaces the parent's NPC creation with timing-race NPC cars whose shadow, and extra
 * part when present, are hidden. The timing handlers read the waypoints and the player car from
 * this data.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.galvivia.crazyspeed.play.CarFactory;
import com.galvivia.crazyspeed.play.RaceEnv;
import com.galvivia.crazyspeed.play.WayPoint;
import com.galvivia.crazyspeed.play.data.CarAttribute;
import com.galvivia.crazyspeed.play.normalrace.NormalRaceData;
import com.galvivia.crazyspeed.util.Rand;
import com.galvivia.crazyspeed.util.Util3D;
import com.galvivia.crazyspeed.view2d.task.Task;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class TimingRaceData extends NormalRaceData
{
    /**
     * Filled by createObstacle for each recognised type; all three counts stay 0 until init has
     * run.
     */
    private int                 coneCount;

    private int                 barricadeCount;

    private int                 carCount;

    private Obstacle[]          mObstacles;

    public long                 timeTotal;               // 初始总时间

    public TimingRaceData(RaceEnv race, long timeTotal, WayPoint[] wayPoints,
                          CarAttribute carAttribute, CarAttribute[] aiCarAttributes,
                          Obstacle[] obstacles, Task[] tasks)
    {
        super(race, carAttribute, aiCarAttributes, wayPoints, tasks);
        this.timeTotal = timeTotal;
        mObstacles = obstacles;
    }

    public int getBarricadeCount()
    {
        return barricadeCount;
    }

    public int getCarCount()
    {
        return carCount;
    }

    public int getConeCount()
    {
        return coneCount;
    }

    public int getNpcCount()
    {
        return npcNum;
    }

    public Obstacle[] getObstacles()
    {
        return mObstacles;
    }

    @Override
    protected void createNpc(Scene3D scene)
    {
        // One NPC entity is built per AI car attribute, and npcNum mirrors the array length so
        // getNpcCount matches.
        npcCars = new GameEntity[mNpcattributes.length];
        npcNum = npcCars.length;

        for (int i = 0; i < npcNum; ++i)
        {
            npcCars[i] = CarFactory.build(CarFactory.CarType.NPC_OF_TIMING_RACE, mNpcattributes[i],
                scene.getGameContext());
            npcCars[i].setName("npc" + i);

            ComModel3D comModel = (ComModel3D)npcCars[i].getComponent(Component.ComponentType.MODEL3D);
            // Every NPC model is expected to carry a shadow part; the weiyi part is optional and
            // is hidden only when present.
            comModel.getExtraObject3d("shadow").setVisibility(false);// 关闭阴影显示
            Object3D weiyi = comModel.getExtraObject3d("weiyi");
            if (weiyi != null)
            {
                weiyi.setVisibility(false);// 关闭尾翼显示
            }
        }
    }

    @Override
    protected void init(Scene3D scene)
    {
        // The parent init runs first, and the obstacles are then added on top of the normal race
        // setup.
        super.init(scene);

        createObstacle(scene);
    }

    private void createObstacle(Scene3D scene)
    {
        // cone
        Object3D cone = Res.object3d.load("obstacle/cone/cone.ser");

        Texture texture = Res.texture.load("obstacle/cone/cone.jpg", false);

        // Textures are registered under fixed names before being assigned, because setTexture
        // looks them up by name in the TextureManager.
        TextureManager.getInstance().addTexture("cone", texture);

        cone.setTexture("cone");

        // Culling is disabled on the template so both sides of each polygon are drawn.
        cone.setCulling(Object3D.CULLING_DISABLED);

        // nail
        Object3D nail = Res.object3d.load("obstacle/nail/nail.ser");

        Texture nail_tex = Res.texture.load("obstacle/nail/nail.jpg", false);

        TextureManager.getInstance().addTexture("nail", nail_tex);

        nail.setTexture("nail");

        nail.setCulling(Object3D.CULLING_DISABLED);

        // Counts are reset before the loop, so running this again recounts instead of adding to
        // the old totals.
        coneCount = 0;
        barricadeCount = 0;
        carCount = 0;

        for (int i = 0; i < mObstacles.length; ++i)
        {
            if (mObstacles[i].type.equals("cone"))
            {
                // Each cone or barricade gets its own clone of the shared template, so moving or
                // launching one obstacle leaves the others in place.
                mObstacles[i].object = Util3D.clone(cone, true, true);
                coneCount++;
            }
            else if (mObstacles[i].type.equals("barricade"))
            {
                mObstacles[i].object = Util3D.clone(nail, true, true);
                barricadeCount++;
            }
            else if (mObstacles[i].type.equals("car"))
            {
                // nextInt(5) yields 0 to 4, an index into the five model suffixes below; for
                // example, 2 selects "car_4".
                int npc_car = Rand.getInstance().random.nextInt(5);

                int[] cars = { 1, 3, 4, 5, 6 };

                String name = "car_" + cars[npc_car];

                // Car obstacles reuse a model already held by the resource cache under that name
                // instead of loading a file.
                Object3D object = Res.object3d.get(name);
                object = Util3D.clone(object, false, true);

                mObstacles[i].object = object;
                carCount++;
            }

            // Every created obstacle is placed at its x, y and z values.
            mObstacles[i].object.setOrigin(new SimpleVector(mObstacles[i].x, mObstacles[i].y, mObstacles[i].z));
        }
    }

    /**
     * One obstacle entry: type chooses the model ("cone", "barricade" or "car"), x, y and z give
     * its position, and object receives the created model.
     */
    public static class Obstacle
    {
        public String    type;

        public float     x;
        public float     y;
        public float     z;

        public float     rx;
        public float     ry;
        public float     rz;

        public Object3D  object;
    }
}
