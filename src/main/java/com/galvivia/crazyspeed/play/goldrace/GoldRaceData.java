/*
 * Loads and holds the gold race's player car and scenery. init runs the player car first, then
 * createScene, which merges the road, bar and light meshes into long strips and loads the sea and
 * bridge. createBg comes last and turns each strip into a pair placed gold_road_len apart along z,
 * with progress reported at 30, 60, 80 and 99. createBg reads the gold_* fields that createScene
 * sets, so swapping the two calls leaves them null. getBar hands out the bar_1 pair, the only
 * pieces here set for collision checks by other objects.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.play.CarFactory;
import com.galvivia.crazyspeed.play.RaceData;
import com.galvivia.crazyspeed.play.RaceEnv;
import com.galvivia.crazyspeed.play.data.CarAttribute;
import com.galvivia.crazyspeed.scene.Loading;
import com.galvivia.crazyspeed.util.Util3D;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.resource.Res;
import com.belletra.f3d.scene.Scene3D;
import com.threed.jpct.Object3D;

/**
 * 包含race的数据，对象，配置等等
 */
public class GoldRaceData extends RaceData {

    private Object3D gold_road;
    private Object3D gold_bar_1;
    private Object3D gold_bar_2;
    private Object3D gold_light;
    private Object3D gold_sea;
    private Object3D gold_bridge;

    float gold_road_width;
    float gold_road_len;

    Object3D[] road;
    Object3D[] bar_1;
    Object3D[] bar_2;
    Object3D[] light;
    Object3D[] sea;
    Object3D[] bridge;

    private boolean mIsFirstPlay;

    public GoldRaceData(RaceEnv race, CarAttribute player) {
        super(race, player);
        // Read once at construction, so later changes to the guide flag are not seen by this race.
        mIsFirstPlay = PlayerInfo.getInstance().mGoldGuide;
    }

    @Override
    public Object3D[] getBar() {
        // Builds a new two-element array on each call; before createBg has run, bar_1 is null and
        // this throws.
        return new Object3D[] {bar_1[0], bar_1[1]};
    }

    @Override
    public boolean isFirstPlay() {
        return mIsFirstPlay;
    }

    @Override
    protected void init(Scene3D scene) {
        super.init(scene);
        Loading.getSingleton().setProgess(30);
        createPlayer(scene.getGameContext());
        Loading.getSingleton().setProgess(60);
        createScene(scene.getGameContext());
        Loading.getSingleton().setProgess(80);
        createBg();
        Loading.getSingleton().setProgess(99);
    }

    private Object3D create(Object3D src, float inter, int num) {
        Object3D result;
        Object3D dest;
        // The first copy stays where src is; for a num of 1 or less the loop is skipped and this
        // copy is returned alone.
        result = new Object3D(src, false);
        for (int i = 1; i < num; i++) {
            dest = Util3D.clone(src, true, true);
            dest.translate(0, 0, inter);
            // Bakes the z shift into the vertices so the merged mesh keeps it.
            dest.translateMesh();
            result = Object3D.mergeObjects(result, dest);
        }
        result.setVisibility(true);
        return result;
    }

    private void create(Object3D a, Object3D[] b, float len) {
        // b[0] is the passed object itself, not a copy, so later changes to b[0] also change the
        // matching gold_* field; b[1] is a clone placed len further along z.
        b[0] = a;
        b[1] = Util3D.clone(b[0], true, true);
        b[1].translate(0, 0, len);

        b[0].setVisibility(true);
        b[1].setVisibility(true);
    }

    private void createBg() {
        road = new Object3D[2];
        bar_1 = new Object3D[2];
        bar_2 = new Object3D[2];
        light = new Object3D[2];
        sea = new Object3D[2];
        bridge = new Object3D[2];

        // 道路
        create(gold_road, road, gold_road_len);
        // 横栏
        create(gold_bar_1, bar_1, gold_road_len);

        bar_1[0].setTransparency(255);
        bar_1[1].setTransparency(255);

        create(gold_bar_2, bar_2, gold_road_len);
        // 光
        create(gold_light, light, gold_road_len);
        // 海水
        create(gold_sea, sea, gold_road_len);
        sea[0].scale(2);
        sea[1].scale(2);
        // 桥
        create(gold_bridge, bridge, gold_road_len);

        // 横栏可被其他对象碰撞检测
        bar_1[0].setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
        bar_1[1].setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
    }

    private void createPlayer(GameContext gameContext) {
        // Stops if a player car already exists, so init cannot build a second one on the same
        // instance.
        Debug.assertTrue(playerCar == null);
        // player car对象在这里创建
        playerCar =
                        CarFactory.build(CarFactory.CarType.PLAYER_OF_GOLD_RACE,
                                        getPlayerAttribute(), gameContext);
    }

    private void createScene(GameContext gameContext) {
        final Object3D road = Res.object3d.get("road");
        final float len = Util3D.getObjectLenthZ(road);
        gold_road_width = Util3D.getObjWidthX(road);
        WLog.d("road len: " + len);

        final int size = 36;
        gold_road = create(road, len, size);
        // The pair offset is 36 road lengths: with a road 10 long, gold_road_len is 360.
        gold_road_len = size * len;
        WLog.d("road group len: " + gold_road_len);

        // 栏杆
        final Object3D bar_1 = Res.object3d.get("bar_1");
        gold_bar_1 = create(bar_1, len, size);

        // 栏杆
        final Object3D bar_2 = Res.object3d.get("bar_2");
        gold_bar_2 = create(bar_2, len, size);

        // 海水
        Object3D sea = Res.object3d.get("sea");
        final float sea_len = Util3D.getObjectLenthZ(sea);
        WLog.d("sea len: " + sea_len);
        gold_sea = create(sea, sea_len, 2);
        gold_sea.translate(0, 10, 0);

        // 桥
        Object3D bridge = Res.object3d.get("bridge");
        final float bridge_len = Util3D.getObjectLenthZ(bridge);
        WLog.d("bridge len: " + bridge_len);
        // The bridge is used as loaded, not merged; bridge_len is only logged.
        gold_bridge = bridge;

        // 光
        final Object3D light = Res.object3d.get("light");
        // Six light pieces, with each clone shifted six road lengths.
        gold_light = create(light, len * 6, 6);
        gold_light.setTransparency(255);
    }
}
